// Stand-in for the game's ValueInput (the host is not available here): where an object reads its saved values by name, with a fallback for each.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    String getStringOr(String key, String fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    ValueInput childOrEmpty(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);

    <T> Iterable<T> listOrEmpty(String key, Codec<T> codec);
}

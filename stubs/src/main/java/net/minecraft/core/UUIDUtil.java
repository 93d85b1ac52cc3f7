// Stand-in for the game's UUIDUtil (the host is not available here): only what the mod uses.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>();

    private UUIDUtil() {
    }
}

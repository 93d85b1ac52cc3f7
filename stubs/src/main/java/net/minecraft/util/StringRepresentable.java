// Stand-in for the game's StringRepresentable (the host is not available here): a value written by name.
package net.minecraft.util;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        // The values are ignored here; the game's codec maps each one by its serialized name.
        return new Codec<>();
    }
}

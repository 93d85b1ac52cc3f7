// Stand-in for the game's SavedDataType (the host is not available here): the id of some saved data, how to make it fresh, and its codec.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/**
 * The last argument names how old saves are upgraded; there are none here.
 */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}

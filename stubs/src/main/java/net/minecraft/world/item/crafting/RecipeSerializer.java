// Stand-in for the game's RecipeSerializer (the host is not available here): the codecs of one recipe type.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<?, T> streamCodec) {
}

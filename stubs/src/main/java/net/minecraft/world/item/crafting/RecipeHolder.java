// Stand-in for the game's RecipeHolder (the host is not available here): a loaded recipe.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(T value) {
}

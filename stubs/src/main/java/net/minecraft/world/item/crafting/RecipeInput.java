// Stand-in for the game's RecipeInput (the host is not available here): what a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}

// Stand-in for the game's CraftingRecipe (the host is not available here): a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}

// Stand-in for the game's CustomRecipe (the host is not available here): a crafting recipe written in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}

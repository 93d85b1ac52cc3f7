// Stand-in for the game's RecipeBookCategory (the host is not available here): only a type that recipes pass on.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}

// Stand-in for the game's Recipe (the host is not available here): only what the mod uses.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    /**
     * A special recipe is left out of the recipe book.
     */
    default boolean isSpecial() {
        return false;
    }

    default boolean showNotification() {
        return true;
    }

    default String group() {
        return "";
    }

    /**
     * Where the recipe book puts the ingredients; the recipe book is client display and has none
     * here.
     */
    default PlacementInfo placementInfo() {
        return null;
    }

    /**
     * The recipe book tab; the recipe book is client display and has none here.
     */
    default RecipeBookCategory recipeBookCategory() {
        return null;
    }
}

// Stand-in for the game's RecipeManager (the host is not available here): recipes are data, and data packs are not loaded, so it holds none.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.world.level.Level;

public final class RecipeManager {
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return Optional.empty();
    }
}

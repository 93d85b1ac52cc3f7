// Stand-in for the game's CraftingContainer (the host is not available here): a crafting grid's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer extends Container {
    /**
     * The grid trimmed to the rows and columns that hold items.
     */
    default CraftingInput asCraftInput() {
        return asPositionedCraftInput().input();
    }

    /**
     * The trimmed grid and where its top-left corner sits in the full grid.
     */
    CraftingInput.Positioned asPositionedCraftInput();
}

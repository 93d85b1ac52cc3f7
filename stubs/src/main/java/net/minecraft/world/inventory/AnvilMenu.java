// Stand-in for the game's AnvilMenu (the host is not available here): two input slots, a result slot and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends AbstractContainerMenu {
    public AnvilMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        SimpleContainer inputs = new SimpleContainer(2);
        addSlot(new Slot(inputs, 0, 27, 47));
        addSlot(new Slot(inputs, 1, 76, 47));
        addSlot(new Slot(new ResultContainer(), 0, 134, 47));
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Each anvil use makes the next one on the same item cost twice as much plus one.
     */
    public static int calculateIncreasedRepairCost(int cost) {
        return (int) Math.min(cost * 2L + 1L, Integer.MAX_VALUE);
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true here; the game requires the anvil block within reach.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}

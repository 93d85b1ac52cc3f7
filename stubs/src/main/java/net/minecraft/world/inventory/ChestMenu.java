// Stand-in for the game's ChestMenu (the host is not available here): a chest's slots and the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(null, containerId);
        this.container = container;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            addSlot(new Slot(container, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        }
        addStandardInventorySlots(inventory, 8, 32 + (container.getContainerSize() + 8) / 9 * 18);
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /**
     * Always gives an empty stack in this stub, so shift-clicking moves nothing, unlike the game's
     * ChestMenu, which moves the stack between the chest and the player's inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}

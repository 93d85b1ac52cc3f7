// Stand-in for the game's AbstractContainerMenu (the host is not available here): a menu's slots and synced values.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract boolean stillValid(Player player);

    /**
     * Moves the stack in the slot somewhere else in the menu, as a shift-click does; returns what
     * was in the slot before, or empty when nothing moved.
     */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * Valid while the block at the position is still the given block and the player within eight
     * blocks of it.
     */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        if (!access.level().getBlockState(access.pos()).is(block)) return false;
        double dx = player.getX() - (access.pos().getX() + 0.5);
        double dy = player.getY() - (access.pos().getY() + 0.5);
        double dz = player.getZ() - (access.pos().getZ() + 0.5);
        return dx * dx + dy * dy + dz * dz <= 64.0;
    }

    protected static void checkContainerSize(Container container, int minimum) {
        if (container.getContainerSize() < minimum) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minimum);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minimum) {
        if (data.getCount() < minimum) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minimum);
        }
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /**
     * Adds the player's 27 storage slots (inventory slots 9 to 35) in three rows and then the 9
     * hotbar slots (0 to 8) in a row 58 pixels below the first row.
     */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, x + column * 18, y + 58));
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void slotsChanged(Container container) {
    }

    /**
     * Sends changed slots and values to the client; there is no client connection here.
     */
    public void broadcastChanges() {
    }

    public void removed(Player player) {
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /**
     * Gives every item in the container back to the player, dropping what does not fit.
     */
    protected void clearContainer(Player player, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.removeItemNoUpdate(slot);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false, Prediction.PREDICTED);
        }
    }

    /**
     * Moves the stack into the menu slots from start (inclusive) to end (exclusive), backwards when
     * reverse is set: first onto stacks of the same item, then into empty slots that accept it.
     * Shrinks the stack by what moved and returns whether anything did.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack present = slot.getItem();
                int limit = Math.min(slot.getMaxStackSize(), stack.getMaxStackSize());
                if (pass == 0 && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int amount = Math.min(stack.getCount(), limit - present.getCount());
                    if (amount <= 0) continue;
                    present.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && present.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), limit)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}

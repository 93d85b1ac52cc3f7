// Stand-in for the game's Inventory (the host is not available here): a player's slots: thirty-six main ones (the first is held), then feet, legs, chest, head and off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    static final int MAIN_SIZE = 36;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(MAIN_SIZE + 5, ItemStack.EMPTY));
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * The slot that holds what is worn or held in the given equipment slot.
     */
    static int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            // Always slot 0 here; the game uses the selected hotbar slot.
            case MAINHAND -> 0;
            case FEET -> MAIN_SIZE;
            case LEGS -> MAIN_SIZE + 1;
            case CHEST -> MAIN_SIZE + 2;
            case HEAD -> MAIN_SIZE + 3;
            case OFFHAND -> MAIN_SIZE + 4;
        };
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /**
     * Takes as much of the stack as fits in the main slots, first onto stacks of the same item,
     * then into empty slots; the given stack shrinks by what was taken. Returns whether all of it
     * was taken.
     */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            ItemStack present = items.get(slot);
            if (present.isEmpty() || !ItemStack.isSameItemSameComponents(present, stack)) continue;
            int moved = Math.min(stack.getCount(), Math.min(present.getMaxStackSize(), getMaxStackSize()) - present.getCount());
            if (moved <= 0) continue;
            present.grow(moved);
            stack.shrink(moved);
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            if (!items.get(slot).isEmpty()) continue;
            items.set(slot, stack.split(Math.min(stack.getMaxStackSize(), getMaxStackSize())));
        }
        return stack.isEmpty();
    }
}

// Stand-in for the game's SimpleContainer (the host is not available here): a fixed number of item slots.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // The stack is not capped here, unlike the game's SimpleContainer.
        items.set(slot, stack);
        setChanged();
    }

    /**
     * The slots themselves, so that changes to the list change the container.
     */
    public List<ItemStack> getItems() {
        return items;
    }
}

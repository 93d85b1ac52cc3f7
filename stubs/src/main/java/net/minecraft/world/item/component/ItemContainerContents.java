// Stand-in for the game's ItemContainerContents component (the host is not available here): the items stored inside an item.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/**
 * Two contents are equal when they hold the same items in the same counts, slot by slot.
 */
public record ItemContainerContents(List<ItemStack> items) {
    public Stream<ItemStack> itemCopies() {
        return items.stream().map(ItemStack::copy);
    }

    public ItemContainerContents copyWithContents(Stream<ItemStack> contents) {
        return new ItemContainerContents(contents.toList());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemContainerContents contents) || contents.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack first = items.get(i);
            ItemStack second = contents.items.get(i);
            if (first.isEmpty() != second.isEmpty()) return false;
            if (!first.isEmpty() && (first.getCount() != second.getCount() || !ItemStack.isSameItemSameComponents(first, second))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) hash = 31 * hash + (stack.isEmpty() ? 0 : System.identityHashCode(stack.getItem()) * 31 + stack.getCount());
        return hash;
    }
}

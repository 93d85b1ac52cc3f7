// Stand-in for the game's ContainerHelper (the host is not available here): saves and loads a container's slots.
package net.minecraft.world;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final Codec<ItemStack> ITEM_STACK = new Codec<>();

    private ContainerHelper() {
    }

    /**
     * Writes one entry under "Items" for every slot that is not empty: its slot number and a copy
     * of its stack.
     */
    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        ValueOutput.ValueOutputList list = output.childrenList("Items");
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.isEmpty()) continue;
            ValueOutput entry = list.addChild();
            entry.putInt("Slot", slot);
            entry.store("Item", ITEM_STACK, stack.copy());
        }
    }

    /**
     * Puts every saved stack back into its slot; slots outside the list are skipped.
     */
    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        for (ValueInput entry : input.childrenListOrEmpty("Items")) {
            int slot = entry.getIntOr("Slot", -1);
            if (slot >= 0 && slot < items.size()) items.set(slot, entry.read("Item", ITEM_STACK).map(ItemStack::copy).orElse(ItemStack.EMPTY));
        }
    }
}

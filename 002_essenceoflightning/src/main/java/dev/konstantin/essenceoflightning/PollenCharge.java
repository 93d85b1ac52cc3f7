package dev.konstantin.essenceoflightning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Pollen charge of an item, stored in its custom data. A stack without a
 * stored value counts as full.
 */
public final class PollenCharge {
    /**
     * Valid charge is always clamped to 0..CAPACITY on both read and write.
     */
    public static final int CAPACITY = 100;
    /** Charge used per spend; a full tank allows two. */
    public static final int COST = 50;

    /**
     * Stored under this key in the stack's custom data component.
     */
    private static final String KEY = "magictools_pollen";

    private PollenCharge() {
    }

    public static int remaining(ItemStack stack) {
        // No stored value reads as CAPACITY, so a fresh stack starts full.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return Math.max(0, Math.min(CAPACITY, tag.getIntOr(KEY, CAPACITY)));
    }

    public static void set(ItemStack stack, int value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(KEY, Math.max(0, Math.min(CAPACITY, value))));
    }

    /** Takes one use's worth of charge; false if not enough is left. */
    public static boolean spend(ItemStack stack) {
        int left = remaining(stack);
        // Spending never goes below zero: 50 left allows one more use, 49 allows none.
        if (left < COST) {
            return false;
        }
        set(stack, left - COST);
        return true;
    }
}

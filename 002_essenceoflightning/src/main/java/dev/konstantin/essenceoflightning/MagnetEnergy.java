/*
 * Stores a magnet charm's energy and on/off flag in the stack's CUSTOM_DATA component. Every read
 * and write clamps energy to 0..CAPACITY. A stack without the energy key counts as full, and the
 * charm reads as active only while energy is above zero.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class MagnetEnergy {
    public static final int CAPACITY = 3_600;
    public static final int RECHARGE_TICKS = 2_400;
    private static final String ENERGY = "magictools_magnet_energy";
    private static final String ACTIVE = "magictools_magnet_active";

    private MagnetEnergy() {
    }

    public static int remaining(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // A missing key returns CAPACITY, so a new charm starts full.
        return Math.max(0, Math.min(CAPACITY, data.copyTag().getIntOr(ENERGY, CAPACITY)));
    }

    public static int percent(ItemStack stack) {
        // Ceiling division: 1 energy gives (100 + 3 599) / 3 600 = 1%, and 3 600 gives 100%.
        return (remaining(stack) * 100 + CAPACITY - 1) / CAPACITY;
    }

    public static boolean active(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return remaining(stack) > 0 && data.copyTag().getBooleanOr(ACTIVE, false);
    }

    public static void set(ItemStack stack, int value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putInt(ENERGY, Math.max(0, Math.min(CAPACITY, value))));
        // Checks the unclamped value, so any zero or negative request also clears the active flag.
        if (value <= 0) setActive(stack, false);
    }

    public static void setActive(ItemStack stack, boolean value) {
        // A request for true stores false when the stack has no energy left.
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putBoolean(ACTIVE, value && remaining(stack) > 0));
    }

    /**
     * At zero, set(stack, -1) clamps back to 0.
     */
    public static void drain(ItemStack stack) {
        set(stack, remaining(stack) - 1);
    }
}

/*
 * Stores flight-boot energy as an int in the item's custom data and does the arithmetic for cost,
 * percentage and speed. Every read and write is clamped to 0 to 24000.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class FlightEnergy {
    public static final int CAPACITY = 24_000;
    public static final int NORMAL_COST = 2;
    public static final int BOOST_COST = 3;
    public static final String KEY = "magictools_flight_energy";
    public static final float NORMAL_SPEED = 0.05F;

    private FlightEnergy() {
    }

    /**
     * An empty stack reads as 0. A stack without the key reads as `CAPACITY`, so boots that were
     * never used are full.
     */
    public static int remaining(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        return clamp(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr(KEY, CAPACITY));
    }

    public static int clamp(int energy) {
        return Math.max(0, Math.min(CAPACITY, energy));
    }

    /**
     * Never drops below zero. For example, 1 energy while boosted gives max(0, 1-3) = 0.
     */
    public static int spend(int current, boolean boosted) {
        return Math.max(0, clamp(current) - (boosted ? BOOST_COST : NORMAL_COST));
    }

    /**
     * Rounds up, so any energy above zero shows at least 1%. For example, 1 gives
     * (100+23999)/24000 = 1, and 24000 gives 100.
     */
    public static int percent(int energy) {
        return (clamp(energy) * 100 + CAPACITY - 1) / CAPACITY;
    }

    public static float speed(boolean boosted) {
        return NORMAL_SPEED * (boosted ? 2.0F : 1.0F);
    }

    public static void set(ItemStack stack, int energy) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(KEY, clamp(energy)));
    }
}

/*
 * Counts consecutive hits of one item stack on the same target within 60 ticks, keeping the
 * target, last time and count in the stack's custom data. `hit` returns true on the third hit and
 * stores a count of 0.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class FrostCombo {
    public static final int HITS = 3;
    public static final int WINDOW = 60;
    public static final int FREEZE_TICKS = 40;

    private FrostCombo() {
    }

    public static boolean hit(ItemStack stack, UUID target, long now) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The default of `Long.MIN_VALUE`/2 keeps `now - previous` from overflowing while still
        // being far outside the window.
        long previous = tag.getLongOr("frost_last_hit", Long.MIN_VALUE / 2L);
        // A hit continues the combo only if it is on the same target UUID, time has not gone
        // backwards, and the gap is at most 60 ticks.
        boolean continuing = target.toString().equals(tag.getStringOr("frost_target", ""))
                && now >= previous && now - previous <= WINDOW;
        // The stored count is clamped to 0 to 2 before adding one. For example, a stored 2 and a
        // hit 30 ticks later gives 3, which detonates and stores 0. A gap of 61 ticks restarts the
        // count at 1.
        int count = continuing ? Math.max(0, Math.min(HITS - 1, tag.getIntOr("frost_hits", 0))) + 1 : 1;
        boolean detonate = count >= HITS;
        int stored = detonate ? 0 : count;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, updated -> {
            updated.putString("frost_target", target.toString());
            updated.putLong("frost_last_hit", now);
            updated.putInt("frost_hits", stored);
        });
        return detonate;
    }
}

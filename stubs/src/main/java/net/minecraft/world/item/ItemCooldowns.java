// Stand-in for the game's ItemCooldowns (the host is not available here): the ticks each item still has to wait before it can be used again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) {
        return remaining.getOrDefault(stack.getItem(), 0) > 0;
    }

    /**
     * Puts every stack of the item on cooldown for the ticks, replacing a cooldown it already had.
     */
    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) remaining.put(stack.getItem(), ticks);
    }

    /**
     * Counts every cooldown down by one tick; the holder calls this once a tick.
     */
    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}

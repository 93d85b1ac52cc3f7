package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Raw ore / ancient debris (and raw Quartelite) -> smelted item mapping used
 * by the Ember Pickaxe ({@link EmberLootModifier}).
 */
public final class EmberSmelting {
    private EmberSmelting() {
    }

    /** The smelted item for a raw material — or the stack unchanged when not raw. */
    public static ItemStack smelt(ItemStack stack) {
        // The stack count is kept, for example 3 raw iron become 3 iron ingots, but components are
        // not carried over.
        Item result = null;
        if (stack.is(Items.RAW_IRON)) result = Items.IRON_INGOT;
        else if (stack.is(Items.RAW_GOLD)) result = Items.GOLD_INGOT;
        else if (stack.is(Items.RAW_COPPER)) result = Items.COPPER_INGOT;
        else if (stack.is(Items.ANCIENT_DEBRIS)) result = Items.NETHERITE_SCRAP;
        else if (stack.is(EssenceOfLightning.RAW_QUARTELITE.get())) result = EssenceOfLightning.QUARTELITE_INGOT.get();
        return result == null ? stack : new ItemStack(result, stack.getCount());
    }
}

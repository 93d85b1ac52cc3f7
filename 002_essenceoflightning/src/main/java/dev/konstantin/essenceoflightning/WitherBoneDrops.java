package dev.konstantin.essenceoflightning;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * Wither skeletons drop wither bones instead of plain bones.
 */
public final class WitherBoneDrops {
    private WitherBoneDrops() {}

    /**
     * Runs after the loot table has rolled, so each bone stack keeps the count it was given,
     * looting included.
     */
    public static void drop(LivingDropsEvent event) {
        // Only wither skeletons are affected; bones from any other mob stay bones.
        if (event.getEntity().getType() != EntityTypes.WITHER_SKELETON) return;
        // transmuteCopy keeps the count and the stack's other components and changes only the
        // item.
        for (ItemEntity drop : event.getDrops())
            if (drop.getItem().is(Items.BONE))
                drop.setItem(drop.getItem().transmuteCopy(EssenceOfLightning.WITHER_BONE.get(), drop.getItem().getCount()));
    }
}

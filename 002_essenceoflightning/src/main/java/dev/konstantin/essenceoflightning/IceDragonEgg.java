/*
 * Ice version of the fire dragon egg. It reuses the parent's incubation and hatching flow and
 * swaps only the readiness test, the cold flag, the egg item and the hatchling type.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Cold dragon egg that incubates while in water. */
public final class IceDragonEgg extends FireDragonEgg {
    public IceDragonEgg(EntityType<? extends IceDragonEgg> type, Level level) {
        super(type, level);
    }

    @Override protected boolean incubationReady() {
        // Only water in the egg's own block counts; water beside or below it does not.
        return level().getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    @Override protected boolean cold() { return true; }
    @Override protected Item eggItem() { return EssenceOfLightning.ICE_DRAGON_EGG.get(); }

    @Override protected CompanionDragon hatchling(ServerLevel level) {
        // The hatchling is created with the BREEDING spawn reason.
        return EssenceOfLightning.COMPANION_ICE_DRAGON.get().create(
                level, EntitySpawnReason.BREEDING);
    }
}

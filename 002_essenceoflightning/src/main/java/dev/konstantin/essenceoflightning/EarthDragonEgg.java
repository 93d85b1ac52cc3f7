/*
 * Gives the fire dragon egg earth-specific hooks: its own incubation condition, egg item,
 * hatchling type, message prefix and particle. The incubation test needs a dry block with a sturdy
 * floor under it.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class EarthDragonEgg extends FireDragonEgg {
    public EarthDragonEgg(EntityType<? extends EarthDragonEgg> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean incubationReady() {
        BlockPos pos = blockPosition();
        // Ready only when the egg's block holds no fluid and the block below has a sturdy upward
        // face, so an egg in water never counts as ready.
        return level().getFluidState(pos).isEmpty() && level().getBlockState(pos.below()).isFaceSturdy(level(), pos.below(), Direction.UP);
    }

    @Override
    protected Item eggItem() {
        return EssenceOfLightning.EARTH_DRAGON_EGG.get();
    }

    @Override
    protected CompanionDragon hatchling(ServerLevel level) {
        return EssenceOfLightning.COMPANION_EARTH_DRAGON.get().create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    protected String messagePrefix() {
        return "earth_";
    }

    @Override
    protected ParticleOptions incubationParticle() {
        return ParticleTypes.CRIT;
    }
}

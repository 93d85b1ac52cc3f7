/*
 * Hanging roots that react to living entities standing in them, on the server only. A player
 * inside is passed to GloomPollen.coat on every tick. Any living entity also triggers a burst of
 * end-rod particles and a quiet chime, at most once every 30 game ticks, and the next allowed time
 * is kept in the entity's persistent data.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HangingRootsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class GloomRootsBlock extends HangingRootsBlock {
    public GloomRootsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void entityInside(
        BlockState state,
        Level level,
        BlockPos pos,
        Entity entity,
        InsideBlockEffectApplier effectApplier,
        boolean movementThisTick
    ) {
        super.entityInside(state, level, pos, entity, effectApplier, movementThisTick);
        // Client levels and non-living entities get only the inherited hanging-roots behaviour.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof LivingEntity)) {
            return;
        }
        // The coat call comes before the cooldown check, so a player is coated on every tick
        // inside the roots, not only when the effect plays.
        if (entity instanceof Player player) {
            GloomPollen.coat(player, level.getGameTime());
        }
        if (!ready(entity, level.getGameTime())) {
            return;
        }
        // At game time 1000 this stores 1030, so ready returns false until the game time reaches
        // 1030.
        entity.getPersistentData().putLong("MagicGloomRootsNext", level.getGameTime() + 30L);
        serverLevel.sendParticles(
            ParticleTypes.END_ROD,
            pos.getX() + 0.5,
            pos.getY() + 0.65,
            pos.getZ() + 0.5,
            6,
            0.25,
            0.18,
            0.25,
            0.015
        );
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.25f, 1.6f);
    }

    /**
     * An entity that has never touched the roots has no key, so the read gives Long.MIN_VALUE,
     * which is at most any time, and the first contact always plays the effect.
     */
    static boolean ready(Entity entity, long time) {
        return entity.getPersistentData().getLongOr("MagicGloomRootsNext", Long.MIN_VALUE) <= time;
    }
}

/*
 * A Nether-portal-style block for the Gloom. It stays in place only while its crying-obsidian
 * frame is complete, and it hands teleport destinations to GloomPortals.travel. Players wait 40
 * ticks before travelling, while any other entity goes at once. An empty randomTick drops the
 * parent's random-tick behaviour. On the client, the block draws drifting END_ROD particles in its
 * own plane and now and then plays the portal hum.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;

public final class GloomPortalBlock extends NetherPortalBlock {
    public GloomPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Does nothing on random ticks.
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        // Stays only while its own crying-obsidian ring is complete.
        if (direction.getAxis() != state.getValue(AXIS) && direction.getAxis().isHorizontal()) {
            return state;
        }
        // The frame is scanned again from this block. If no ring is found, or it is not full of
        // portal blocks, this block becomes air.
        return GloomFrame.find(level, pos, state.getValue(AXIS))
                .filter(GloomFrame::complete).isPresent() ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // 40 ticks for players; other entities get 0, so they go through as soon as they touch the
        // portal.
        return entity instanceof Player ? 40 : 0;
    }

    @Override
    public Portal.Transition getLocalTransition() {
        // NONE instead of the parent's confusion transition, so players see no warping screen
        // effect on the way in.
        return Portal.Transition.NONE;
    }

    @Override
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        return GloomPortals.travel(level, entity, pos);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The ambient sound plays on about one animate tick in 100, quieter and higher-pitched
        // than the default.
        if (random.nextInt(100) == 0) {
            level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, SoundEvents.PORTAL_AMBIENT,
                    SoundSource.BLOCKS, 0.3F, 1.35F, false);
        }
        for (int i = 0; i < 2; i++) {
            double x = pos.getX() + random.nextDouble();
            double y = pos.getY() + random.nextDouble();
            double z = pos.getZ() + random.nextDouble();
            // An X-axis portal lies in the XY plane, so z is pinned to the block's middle. A
            // Z-axis portal pins x instead, keeping the particles on the sheet.
            if (state.getValue(AXIS) == Direction.Axis.X) {
                z = pos.getZ() + 0.5;
            } else {
                x = pos.getX() + 0.5;
            }
            level.addParticle(ParticleTypes.END_ROD, x, y, z,
                    (random.nextDouble() - 0.5) * 0.04, 0.02, (random.nextDouble() - 0.5) * 0.04);
        }
    }
}

/*
 * Makes an idle Glooman on a gloom night walk to the nearest dry, solid spot beside open water and
 * wait there. canUse runs the search and stores the result in shore, start arms a 300-tick
 * timeout, tick walks toward the spot, and stop clears it so the next canUse has to search again.
 */
package dev.konstantin.essenceoflightning;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public final class GloomanLakeGoal extends Goal {
    private final Glooman mob;
    private BlockPos shore;
    private int timeout;

    public GloomanLakeGoal(Glooman mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The cheap checks run first. A gloom night not being active, a current target, a pending
        // flower host or a held item each rule the goal out, and the 1-in-40 roll limits the
        // costly scan below to about one call in forty.
        if (!GloomNight.active(mob.level()) || mob.getTargetUnchecked() != null
                || mob.flowerHost != null || !mob.getMainHandItem().isEmpty()
                || mob.getRandom().nextInt(40) != 0) return false;
        Level level = mob.level();
        BlockPos pos = mob.blockPosition();
        // Reset before scanning so that a failed search returns false instead of reusing a spot
        // from an earlier run.
        shore = null;
        double bestDist = Double.MAX_VALUE;
        // Samples every third column from -24 to 24 on each axis (17 by 17 columns) over ten
        // layers, from 6 below to 3 above, so up to 2890 water checks; positions in unloaded
        // chunks are skipped.
        for (int dx = -24; dx <= 24; dx += 3) {
            for (int dz = -24; dz <= 24; dz += 3) {
                for (int dy = -6; dy <= 3; dy++) {
                    BlockPos water = pos.offset(dx, dy, dz);
                    if (!level.hasChunkAt(water) || !level.getFluidState(water).is(FluidTags.WATER)
                            || !level.getBlockState(water.above()).isAir()) continue;
                    for (Direction dir : Direction.Plane.HORIZONTAL) {
                        BlockPos side = water.relative(dir);
                        if (!level.hasChunkAt(side)) continue;
                        BlockPos stand = side.above();
                        // A standing spot needs a neighbour of the water with a sturdy top face
                        // and two air blocks above it; of all such spots, the one closest to the
                        // mob's block by squared distance wins.
                        if (level.getBlockState(side).isFaceSturdy(level, side, Direction.UP)
                                && level.getBlockState(stand).isAir()
                                && level.getBlockState(stand.above()).isAir()) {
                            double distSqr = stand.distSqr(pos);
                            if (distSqr < bestDist) {
                                bestDist = distSqr;
                                shore = stand.immutable();
                            }
                        }
                    }
                }
            }
        }
        return shore != null;
    }

    @Override
    public void start() {
        timeout = 300;
    }

    @Override
    public boolean canContinueToUse() {
        return timeout > 0 && shore != null && GloomNight.active(mob.level())
                && mob.getTargetUnchecked() == null && mob.flowerHost == null
                && mob.level().hasChunkAt(shore);
    }

    @Override
    public void tick() {
        timeout--;
        // Within 2 blocks (squared distance 4) of the block centre the mob stops and waits until
        // the timeout or a check in canContinueToUse ends the goal.
        if (mob.distanceToSqr(shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5) > 4.0) {
            mob.getNavigation().moveTo(shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5, 0.85);
        } else {
            mob.getNavigation().stop();
        }
    }

    @Override
    public void stop() {
        shore = null;
        mob.getNavigation().stop();
    }
}

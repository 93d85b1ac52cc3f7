/*
 * Occasionally walks an idle, visible, empty-handed Glooman toward the position returned by
 * GloomBloom.nearest and has it watch the flower there for up to 160 ticks. It gives way as soon
 * as the mob gains a target, turns invisible, is drafted as a flower audience, or the block stops
 * counting as a flower.
 */
package dev.konstantin.essenceoflightning;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

public final class GloomanBloomGoal extends Goal {
    private final Glooman mob;
    private BlockPos flower;
    private int ticks;

    public GloomanBloomGoal(Glooman mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The 1-in-80 roll comes after the cheap checks, and the nearest-flower search runs only
        // when the roll passes.
        if (mob.getTargetUnchecked() != null || mob.isInvisible() || mob.flowerHost != null
                || !mob.getMainHandItem().isEmpty() || mob.getRandom().nextInt(80) != 0
                || !(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        flower = GloomBloom.nearest(level, mob.blockPosition());
        return flower != null;
    }

    @Override
    public void start() {
        ticks = 160;
    }

    @Override
    public boolean canContinueToUse() {
        return ticks > 0 && flower != null && mob.getTargetUnchecked() == null && !mob.isInvisible()
                && mob.flowerHost == null && mob.level().hasChunkAt(flower)
                && GloomFlowers.flower(mob.level().getBlockState(flower));
    }

    @Override
    public void tick() {
        ticks--;
        mob.getLookControl().setLookAt(flower.getX() + 0.5, flower.getY() + 0.5, flower.getZ() + 0.5);
        // Approaches until within about 2.45 blocks (squared distance 6), then stops and only
        // looks.
        if (mob.distanceToSqr(flower.getX() + 0.5, flower.getY(), flower.getZ() + 0.5) > 6) {
            mob.getNavigation().moveTo(flower.getX() + 0.5, flower.getY(), flower.getZ() + 0.5, 0.65);
        } else mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        flower = null;
        mob.getNavigation().stop();
    }
}

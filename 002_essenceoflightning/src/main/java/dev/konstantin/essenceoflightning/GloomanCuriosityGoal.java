/*
 * Lets an idle Glooman notice the nearest dropped item within six blocks, walk up to it, stare at
 * it with the synced curious flag on, then back away. Progress runs through phase 0 (approach), 1
 * (watch), 2 (retreat) and 3 (done); ticks caps a run at 200, and next blocks a restart for
 * 300–600 ticks.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

public final class GloomanCuriosityGoal extends Goal {
    private final Glooman mob;
    private ItemEntity item;
    private int phase;
    private int ticks;
    private int watch;
    private int linger;
    private long next;

    public GloomanCuriosityGoal(Glooman mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Checks the cooldown before the 1-in-45 roll, and only then searches; the
        // squared-distance filter of 36 trims the inflated box's corners to a true six-block
        // radius.
        if (mob.getTargetUnchecked() != null || mob.isInvisible() || mob.flowerHost != null
                || !mob.getMainHandItem().isEmpty() || mob.level().getGameTime() < next
                || mob.getRandom().nextInt(45) != 0) return false;

        item = mob.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(6),
                        found -> found.isAlive() && !found.getItem().isEmpty() && mob.distanceToSqr(found) <= 36)
                .stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
        return item != null;
    }

    @Override
    public void start() {
        phase = ticks = watch = 0;
        // Stare time is 40–80 ticks, and the cooldown is set here, so it applies even when a run
        // is cut short.
        linger = 40 + mob.getRandom().nextInt(41);
        next = mob.level().getGameTime() + 300 + mob.getRandom().nextInt(301);
        mob.setCurious(false);
    }

    @Override
    public boolean canContinueToUse() {
        return phase < 3 && ticks < 200 && item != null && item.isAlive()
                && !item.getItem().isEmpty() && mob.getTargetUnchecked() == null
                && !mob.isInvisible() && mob.flowerHost == null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        ticks++;
        if (phase == 0) {
            mob.getLookControl().setLookAt(item, 20, 25);
            // Within about 1.58 blocks (squared 2.5) it stops and starts watching; otherwise it
            // re-paths on ticks 1, 11, 21 and so on.
            if (mob.distanceToSqr(item) <= 2.5) {
                mob.getNavigation().stop();
                mob.setCurious(true);
                phase = 1;
            } else if (ticks % 10 == 1) mob.getNavigation().moveTo(item, 0.65);
            return;
        }

        if (phase == 1) {
            mob.getNavigation().stop();
            mob.getLookControl().setLookAt(item, 15, 20);
            if (++watch < linger) return;
            mob.setCurious(false);
            phase = 2;
            watch = 0;
            // Flee direction is horizontal, from item to mob: a mob at x 10 and an item at x 12
            // give (-2,0,0), so the spot is x 6. When the mob stands on the item, it falls back to
            // +x.
            Vec3 away = mob.position().subtract(item.position()).multiply(1, 0, 1);
            if (away.lengthSqr() < 0.1) away = new Vec3(1, 0, 0);
            Vec3 spooked = mob.position().add(away.normalize().scale(4));
            BlockPos target = BlockPos.containing(spooked);
            // Walks there only if the spot is loaded and has two air blocks over a non-air floor;
            // otherwise the mob just waits out phase 2.
            if (mob.level().hasChunkAt(target) && mob.level().getBlockState(target).isAir()
                    && mob.level().getBlockState(target.above()).isAir()
                    && !mob.level().getBlockState(target.below()).isAir()) {
                mob.getNavigation().moveTo(spooked.x, spooked.y, spooked.z, 0.7);
            }
            return;
        }

        if (++watch >= 35) phase = 3;
    }

    @Override
    public void stop() {
        mob.setCurious(false);
        mob.getNavigation().stop();
        item = null;
        phase = 3;
    }
}

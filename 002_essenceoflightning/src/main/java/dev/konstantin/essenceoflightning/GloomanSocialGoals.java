/*
 * Holds three independent goals that give Gloomans social behaviour, each driven by fields on the
 * Glooman itself. ObserveFlower follows the entity named by flowerHost while it holds something,
 * WatchPlayer briefly stares at a nearby player, and FollowGroup keeps members of one group near a
 * shared leader. Each goal declines to start or ends once the mob has a target.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public final class GloomanSocialGoals {
    private GloomanSocialGoals() {
    }

    /**
     * Walks to within 3 blocks of the flower host and keeps looking at it for as long as the host
     * holds an item in its main hand.
     */
    public static final class ObserveFlower extends Goal {
        private final Glooman mob;
        private Glooman host;

        public ObserveFlower(Glooman mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (mob.flowerHost == null || mob.getTargetUnchecked() != null) return false;
            // flowerHost is resolved through the server level on every canUse; an entity that is
            // not a Glooman counts as no host. The host must also be within 10 blocks (squared
            // 100).
            host = ((ServerLevel) mob.level()).getEntity(mob.flowerHost) instanceof Glooman glooman
                    ? glooman : null;
            return host != null && host.isAlive() && !host.getMainHandItem().isEmpty()
                    && mob.distanceToSqr(host) < 100.0;
        }

        @Override
        public boolean canContinueToUse() {
            return host != null && host.isAlive() && mob.getTargetUnchecked() == null
                    && mob.flowerHost != null && !host.getMainHandItem().isEmpty();
        }

        @Override
        public void tick() {
            mob.getLookControl().setLookAt(host, 20.0F, 20.0F);
            if (mob.distanceToSqr(host) > 9.0) {
                mob.getNavigation().moveTo(host, 0.8);
            } else {
                mob.getNavigation().stop();
            }
        }

        @Override
        public void stop() {
            host = null;
            // Clearing flowerHost makes the observation one-shot: canUse cannot pass again until a
            // new host is set, and GloomanLakeGoal requires this field to be null.
            mob.flowerHost = null;
            mob.getNavigation().stop();
        }
    }

    public static final class WatchPlayer extends Goal {
        private final Glooman mob;
        private Player player;
        private int ticks;

        public WatchPlayer(Glooman mob) {
            this.mob = mob;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // A 1-in-100 roll keeps staring rare. The nearest player must be within 8 blocks and
            // not a spectator.
            if (mob.getTargetUnchecked() != null || mob.isInvisible()
                    || mob.getRandom().nextInt(100) != 0) return false;
            player = mob.level().getNearestPlayer(mob, 8.0);
            return player != null && !player.isSpectator();
        }

        @Override
        public void start() {
            // Watches for 40 to 100 ticks, because nextInt(61) returns 0 through 60.
            ticks = 40 + mob.getRandom().nextInt(61);
            mob.getNavigation().stop();
        }

        @Override
        public boolean canContinueToUse() {
            return ticks > 0 && player != null && player.isAlive()
                    && mob.getTargetUnchecked() == null
                    && mob.distanceToSqr(player) < 100.0;
        }

        @Override
        public void tick() {
            ticks--;
            mob.getLookControl().setLookAt(player, 15.0F, 15.0F);
            // Stopping navigation every tick holds the mob in place. The goal ends early if the
            // player moves beyond 10 blocks (squared 100).
            mob.getNavigation().stop();
        }
    }

    public static final class FollowGroup extends Goal {
        private final Glooman mob;
        private Glooman leader;

        public FollowGroup(Glooman mob) {
            this.mob = mob;
            // Only MOVE is claimed, so a look goal can run alongside the following.
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (mob.group == null || mob.getTargetUnchecked() != null
                    || mob.getRandom().nextInt(20) != 0) return false;
            // Each member picks the candidate with the smallest UUID, so nearby Gloomans of one
            // group settle on the same leader independently. The mob itself is a candidate; when
            // it has the smallest UUID, leader equals mob and the goal does not start, so the
            // leader stays put.
            leader = mob.level().getEntitiesOfClass(Glooman.class, mob.getBoundingBox().inflate(18.0),
                    glooman -> glooman.isAlive() && mob.group.equals(glooman.group)
                            && glooman.getTargetUnchecked() == null).stream()
                    .min(Comparator.comparing(Entity::getUUID))
                    .orElse(null);
            return leader != null && leader != mob && mob.distanceToSqr(leader) > 12.0;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal starts only beyond about 3.5 blocks (squared 12) but keeps following until
            // within about 2.4 blocks (squared 6), which stops it from flickering at one distance.
            // It gives up past 24 blocks (squared 576).
            return leader != null && leader.isAlive() && mob.getTargetUnchecked() == null
                    && mob.distanceToSqr(leader) > 6.0
                    && mob.distanceToSqr(leader) < 576.0;
        }

        @Override
        public void tick() {
            mob.getNavigation().moveTo(leader, 0.85);
        }

        @Override
        public void stop() {
            leader = null;
            mob.getNavigation().stop();
        }
    }
}

// Stand-in for the game's MeleeAttackGoal (the host is not available here): a mob hits its target when it is in reach; walking to it is not rebuilt here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private int ticksUntilNextAttack;

    /**
     * speedModifier and followingTargetEvenIfNotSeen are ignored here; the game uses them to chase
     * the target.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        ticksUntilNextAttack = 0;
    }

    /**
     * Looks at the target and hits it once the attack interval has passed and the target's box is
     * within reach of the mob's.
     */
    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (ticksUntilNextAttack > 0) ticksUntilNextAttack--;
        if (ticksUntilNextAttack == 0 && mob.getBoundingBox().inflate(0.8).intersects(target.getBoundingBox())
                && mob.level() instanceof ServerLevel level) {
            ticksUntilNextAttack = getAttackInterval();
            mob.doHurtTarget(level, target);
        }
    }

    protected int getAttackInterval() {
        return 20;
    }
}

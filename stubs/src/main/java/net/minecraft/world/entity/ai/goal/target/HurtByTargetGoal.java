// Stand-in for the game's HurtByTargetGoal (the host is not available here): a mob targets whoever last hurt it.
package net.minecraft.world.entity.ai.goal.target;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends Goal {
    protected final PathfinderMob mob;
    private final List<Class<?>> toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        this.mob = mob;
        this.toIgnoreDamage = List.of(toIgnoreDamage);
    }

    /**
     * Runs when the mob was hurt by a living entity since it last ran.
     */
    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && attacker.isAlive() && mob.getLastHurtByMobTimestamp() != timestamp
                && toIgnoreDamage.stream().noneMatch(type -> type.isInstance(attacker));
    }

    /**
     * Stops at once; the game's goal stays running while the target remains valid.
     */
    @Override
    public boolean canContinueToUse() {
        return false;
    }

    @Override
    public void start() {
        timestamp = mob.getLastHurtByMobTimestamp();
        mob.setTarget(mob.getLastHurtByMob());
    }
}

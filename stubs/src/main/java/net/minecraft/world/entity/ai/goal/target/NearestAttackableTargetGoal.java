// Stand-in for the game's NearestAttackableTargetGoal (the host is not available here): a mob without a target takes the nearest living entity of a kind within its follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    private final Class<T> targetType;
    private T found;

    /**
     * There are no blocks in the way here, so whether the mob must see the target does not
     * matter.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
    }

    /**
     * Checks every tick here; the game looks only at random, about one tick in ten.
     */
    @Override
    public boolean canUse() {
        if (mob.getTarget() != null) return false;
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        found = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range),
                        entity -> entity != mob && entity.isAlive() && !entity.isSpectator() && mob.distanceToSqr(entity) <= range * range).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return found != null;
    }

    @Override
    public void start() {
        mob.setTarget(found);
    }

    @Override
    public boolean canContinueToUse() {
        return false;
    }
}

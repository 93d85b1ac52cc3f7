// Stand-in for the game's Skeleton (the host is not available here): a bow-shooting undead mob; it shoots nothing here.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Skeleton extends PathfinderMob implements Enemy {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    /**
     * Picks the attack goal that fits the held weapon.
     */
    public void reassessWeaponGoal() {
    }

    /**
     * Shoots nothing here; the game fires an arrow at the target.
     */
    public void performRangedAttack(LivingEntity target, float power) {
    }
}

/*
 * A skeleton archer that stays in the world and is built to ride a BoneDragon. It uses a fixed bow
 * goal, targets whoever hurt it before the nearest player, and holds fire while its BoneDragon
 * mount is flying or off the ground. Each AI step during flight also halts its movement and bow
 * draw. equipKnight hands it a bow and knight armor, and its render distance follows the mount's.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class DragonRiderSkeleton extends Skeleton {
    /**
     * Marked persistent, and together with removeWhenFarAway returning false, distance never
     * despawns it.
     */
    public DragonRiderSkeleton(EntityType<? extends DragonRiderSkeleton> type, Level level) { super(type, level); this.setPersistenceRequired(); }
    /**
     * A follow range of 192 lets it track targets from high flying altitude.
     */
    public static AttributeSupplier.Builder createAttributes() { return Skeleton.createAttributes().add(Attributes.MAX_HEALTH, 20.0D).add(Attributes.FOLLOW_RANGE, 192.0D); }
    /**
     * The goals are set here instead of inheriting the skeleton's: a bow attack at priority 1 with
     * speed 1.0, a 35-tick interval and range 40, then targeting of attackers and then players.
     */
    @Override protected void registerGoals() { this.goalSelector.addGoal(1, new RangedBowAttackGoal<>(this, 1.0D, 35, 40.0F)); this.targetSelector.addGoal(1, new HurtByTargetGoal(this)); this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true)); }
    /**
     * Left empty so the bow goal set above is never swapped for a melee goal based on the held
     * item.
     */
    @Override public void reassessWeaponGoal() { }
    /**
     * Each armor piece has a 5% drop chance while the bow keeps its default. Loot pickup is
     * disabled so its gear is never replaced.
     */
    public void equipKnight() { setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW)); setItemSlot(EquipmentSlot.HEAD, new ItemStack(EssenceOfLightning.KNIGHT_HELMET.get())); setItemSlot(EquipmentSlot.CHEST, new ItemStack(EssenceOfLightning.KNIGHT_CHESTPLATE.get())); setItemSlot(EquipmentSlot.LEGS, new ItemStack(EssenceOfLightning.KNIGHT_LEGGINGS.get())); setItemSlot(EquipmentSlot.FEET, new ItemStack(EssenceOfLightning.KNIGHT_BOOTS.get())); for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) setDropChance(slot, 0.05F); setCanPickUpLoot(false); }
    @Override public void performRangedAttack(LivingEntity target, float power) {
        // No shot is fired while the BoneDragon mount is flying or not on the ground.
        if (getVehicle() instanceof BoneDragon dragon && (dragon.flying() || !dragon.onGround())) return;
        // It never shoots any BoneDragon or its own vehicle.
        if (target instanceof BoneDragon || target == getVehicle()) return;
        super.performRangedAttack(target, power);
    }
    /**
     * After the normal AI step, a flying mount makes it stop navigating, release any bow draw and
     * drop its aggressive pose.
     */
    @Override protected void customServerAiStep(ServerLevel level) { super.customServerAiStep(level); if (getVehicle() instanceof BoneDragon dragon && dragon.flying()) { getNavigation().stop(); stopUsingItem(); setAggressive(false); } }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    /**
     * Uses the mount's render distance so the rider is drawn exactly as far away as the dragon.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return getVehicle() instanceof BoneDragon dragon ? dragon.shouldRenderAtSqrDistance(distance) : super.shouldRenderAtSqrDistance(distance); }
}

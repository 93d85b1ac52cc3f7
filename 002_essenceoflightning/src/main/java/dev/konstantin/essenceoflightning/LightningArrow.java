/*
 * Defines an arrow entity that carries a one-time electric discharge. The arrow is charged only
 * when it is a critical arrow fired from a bow item and has not yet discharged. The first entity
 * it hurts while charged sets the discharged flag and triggers ElectricDamage.strike with the
 * arrow's owner. While charged and airborne, the arrow sends spark particles from the server. The
 * flag is saved and loaded with the entity, so a reloaded arrow stays spent.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LightningArrow extends AbstractArrow {
    /**
     * Set once on the first charged hit and never cleared, which stops a second strike.
     */
    private boolean discharged;

    public LightningArrow(EntityType<? extends LightningArrow> type, Level level) {
        super(type, level);
    }

    public LightningArrow(Level level, LivingEntity shooter, ItemStack ammo, ItemStack weapon) {
        super(EssenceOfLightning.LIGHTNING_ARROW_ENTITY.get(), shooter, level, ammo, weapon);
    }

    public LightningArrow(Level level, double x, double y, double z, ItemStack ammo) {
        super(EssenceOfLightning.LIGHTNING_ARROW_ENTITY.get(), x, y, z, level, ammo, null);
    }

    /**
     * An arrow built without a weapon, such as the position-based constructor that passes null, is
     * never charged. Weapons that are not BowItem instances never charge it either.
     */
    public boolean charged() {
        return !discharged && isCritArrow() && getWeaponItem() != null && getWeaponItem().getItem() instanceof BowItem;
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        // The flag is set before the strike, so the arrow cannot strike twice even if the arrow is
        // hit again during it.
        if (charged() && level() instanceof ServerLevel serverLevel) {
            discharged = true;
            ElectricDamage.strike(serverLevel, target, getOwner());
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Sparks are sent every third tick and only while the arrow is in flight.
        if (!isInGround() && charged() && level() instanceof ServerLevel serverLevel && tickCount % 3 == 0) {
            serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    getX(), getY(), getZ(), 2, 0.04, 0.04, 0.04, 0.01);
        }
    }

    /**
     * Picking the arrow up gives back a lightning arrow item, regardless of the stack it was fired
     * from.
     */
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(EssenceOfLightning.LIGHTNING_ARROW.get());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("LightningDischarged", discharged);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        discharged = input.getBooleanOr("LightningDischarged", false);
    }
}

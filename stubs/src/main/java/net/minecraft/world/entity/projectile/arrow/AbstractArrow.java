// Stand-in for the game's AbstractArrow (the host is not available here): an arrow shot from a weapon, which it remembers, and hits the living entity it flies into; it never sticks in the ground here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private ItemStack pickupItem = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;
    private boolean crit;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * Shot by the shooter: starts at its eyes.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level, ItemStack pickupItem, ItemStack firedFromWeapon) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level, pickupItem, firedFromWeapon);
        setOwner(shooter);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem,
            ItemStack firedFromWeapon) {
        this(type, level);
        setPos(x, y, z);
        this.pickupItem = pickupItem.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
    }

    @Override
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    /**
     * Whether it flies as a critical one, as a fully drawn bow makes it.
     */
    public boolean isCritArrow() {
        return crit;
    }

    public void setCritArrow(boolean crit) {
        this.crit = crit;
    }

    /**
     * Hurts the entity by twice its speed, rounded up, as a projectile of its owner, hands a hurt
     * living entity to {@link #doPostHurtEffects} and is gone.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        DamageSource source = damageSources().mobProjectile(this, getOwner() instanceof LivingEntity owner ? owner : null);
        // The crit flag adds no damage here, unlike the game, which adds a random bonus for a
        // critical arrow.
        if (target.hurtServer((ServerLevel) level(), source, (float) Math.ceil(getDeltaMovement().length() * 2.0)) && target instanceof LivingEntity living)
            doPostHurtEffects(living);
        discard();
    }

    public boolean isInGround() {
        return false;
    }

    /**
     * What happens to a living entity the arrow hurt.
     */
    protected void doPostHurtEffects(LivingEntity target) {
    }

    protected abstract ItemStack getDefaultPickupItem();
}

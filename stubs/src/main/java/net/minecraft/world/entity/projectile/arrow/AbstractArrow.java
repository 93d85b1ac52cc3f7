// Stand-in for the game's AbstractArrow (the host is not available here): an arrow shot from a weapon, which it remembers; it never sticks in the ground here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private ItemStack pickupItem = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;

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
     * No bow is drawn here, so no arrow flies as a critical one.
     */
    public boolean isCritArrow() {
        return false;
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

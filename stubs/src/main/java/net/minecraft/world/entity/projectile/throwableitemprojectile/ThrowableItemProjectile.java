// Stand-in for the game's ThrowableItemProjectile (the host is not available here): a thrown projectile that shows an item.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    /**
     * Null until set, unlike the game.
     */
    private ItemStack item;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * The item shown until another is set.
     */
    protected abstract Item getDefaultItem();

    public void setItem(ItemStack item) {
        this.item = item.copy();
    }
}

/*
 * Defines arrow ammo that creates LightningArrow entities for shooters and for position-based
 * launches. It never counts as infinite, so each shot uses up the ammo.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class LightningArrowItem extends ArrowItem {
    public LightningArrowItem(Item.Properties properties) {
        super(properties);
    }

    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        return new LightningArrow(level, shooter, ammo, weapon);
    }

    /**
     * Builds the arrow from a position alone, with no shooter or weapon, so an arrow made this way
     * is never charged.
     */
    public Projectile asProjectile(Level level, Position position, ItemStack ammo, Direction direction) {
        return new LightningArrow(level, position.x(), position.y(), position.z(), ammo);
    }

    /**
     * Always false, so this ammo is used up even when the weapon would otherwise allow infinite
     * arrows.
     */
    public boolean isInfinite(ItemStack ammo, ItemStack weapon, LivingEntity shooter) {
        return false;
    }
}

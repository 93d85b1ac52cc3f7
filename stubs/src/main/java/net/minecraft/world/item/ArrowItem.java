// Stand-in for the game's ArrowItem (the host is not available here): an arrow a bow can shoot; the plain arrow has no arrow entity here.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    /**
     * The arrow the shooter shoots from the weapon with one of this ammo; none here.
     */
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, ItemStack weapon) {
        // The game returns a new arrow entity here; in this stub callers get null and must expect
        // it.
        return null;
    }

    /**
     * The arrow shot from a position without a shooter, as a dispenser shoots; none here.
     */
    public Projectile asProjectile(Level level, Position position, ItemStack ammo, Direction direction) {
        return null;
    }

    /**
     * Whether a shot leaves the ammo as it is: when the weapon has Infinity.
     */
    public boolean isInfinite(ItemStack ammo, ItemStack weapon, LivingEntity shooter) {
        for (Holder<Enchantment> enchantment : weapon.getEnchantments().keySet()) if (enchantment.is(Enchantments.INFINITY)) return true;
        return false;
    }
}

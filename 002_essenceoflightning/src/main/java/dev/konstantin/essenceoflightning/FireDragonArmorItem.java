package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

/**
 * Plain item; the full-set fire rules live in FireDragonArmor, which checks the exact items.
 */
public final class FireDragonArmorItem extends Item {
    public FireDragonArmorItem(Properties properties) {
        super(properties);
    }
}

package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

/**
 * Plain item; knight armor is only its material, in KnightArmor.
 */
public final class KnightArmorItem extends Item {
    public KnightArmorItem(Properties properties) {
        super(properties);
    }
}

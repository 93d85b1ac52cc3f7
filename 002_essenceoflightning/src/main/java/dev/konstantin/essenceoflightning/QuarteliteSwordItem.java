package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

/**
 * Plain item; the sword's stats come from QuarteliteMaterial.
 */
public final class QuarteliteSwordItem extends Item {
    public QuarteliteSwordItem(Properties properties) {
        super(properties);
    }
}

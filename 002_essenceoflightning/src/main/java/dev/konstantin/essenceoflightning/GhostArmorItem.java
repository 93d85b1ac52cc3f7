package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

/**
 * Marker type only; the night bonus and tooltip recognise armor by this class.
 */
public final class GhostArmorItem extends Item {
    public GhostArmorItem(Properties properties) {
        super(properties);
    }
}

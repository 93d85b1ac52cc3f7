/*
 * Marker class for ghost tools; GhostEquipment detects it by instanceof.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

public final class GhostToolItem extends Item {
    public GhostToolItem(Properties properties) {
        super(properties);
    }
}

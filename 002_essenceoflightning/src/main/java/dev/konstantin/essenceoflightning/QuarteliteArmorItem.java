/*
 * Adds nothing to Item; the constructor only passes properties through.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

public final class QuarteliteArmorItem extends Item {
    public QuarteliteArmorItem(Properties properties) {
        super(properties);
    }
}

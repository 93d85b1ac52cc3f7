// Stand-in for the game's enchantment effect types (the host is not available here): only the ones the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.util.Unit;

public final class EnchantmentEffectComponents {
    public static final DataComponentType<Unit> PREVENT_ARMOR_CHANGE = new DataComponentType<>("prevent_armor_change");

    private EnchantmentEffectComponents() {
    }
}

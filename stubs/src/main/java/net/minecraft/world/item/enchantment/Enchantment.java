// Stand-in for the game's Enchantment (the host is not available here): its highest level and the effects it carries.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class Enchantment {
    private final int maxLevel;
    final Set<DataComponentType<?>> effects;

    public Enchantment(int maxLevel, Set<DataComponentType<?>> effects) {
        this.maxLevel = maxLevel;
        this.effects = Set.copyOf(effects);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Which items an enchantment fits is data that is not loaded here, so it fits every item.
     */
    public boolean canEnchant(ItemStack stack) {
        return !stack.isEmpty();
    }

    /**
     * Which enchantments exclude each other is data that is not loaded here, so only an
     * enchantment and itself clash.
     */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second);
    }
}

// Stand-in for the game's EnchantmentHelper (the host is not available here): reads the enchantments on item stacks.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * What an anvil combines: the stored enchantments of a book, otherwise the applied ones.
     */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        // Picks by which component is present; the game checks for an enchanted book.
        return stack.getOrDefault(stack.has(DataComponents.STORED_ENCHANTMENTS) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Whether any enchantment applied to the stack carries the effect.
     */
    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        for (Holder<Enchantment> enchantment : stack.getEnchantments().keySet()) if (enchantment.value().effects.contains(effect)) return true;
        return false;
    }

    /**
     * The durability one experience point repairs; enchantment effects that change it are data
     * that is not loaded here.
     */
    public static int modifyDurabilityToRepairFromXp(ServerLevel level, ItemStack stack, int durabilityPerXp) {
        return durabilityPerXp;
    }
}

package dev.konstantin.essenceoflightning;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.HashMap;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.event.AnvilUpdateEvent;

/**
 * The protection stack budget. Protection variants may be combined on one
 * item, but their levels must sum to at most {@link #BUDGET}.
 */
public final class ProtectionRules {
    /** Sum of protection levels allowed across one item. */
    public static final int BUDGET = 8;

    private static final Set<String> NAMES = Set.of(
            "protection", "fire_protection", "blast_protection", "projectile_protection");

    private ProtectionRules() {
    }

    /**
     * Only the four vanilla protection enchantments in the minecraft namespace count; unregistered
     * holders without a key never do.
     */
    public static boolean protection(Holder<Enchantment> enchantment) {
        return enchantment.unwrapKey()
                .map(key -> key.identifier().getNamespace().equals("minecraft")
                        && NAMES.contains(key.identifier().getPath()))
                .orElse(false);
    }

    /**
     * Anvil compatibility override: protections never clash with each other (the
     * budget is the limit instead); everything else keeps enchantment rules.
     */
    public static boolean compatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        // Identical enchantments are reported incompatible so the anvil merges levels instead of
        // listing them twice.
        if (a.equals(b)) {
            return false;
        }
        if (protection(a) && protection(b)) {
            return true;
        }
        return Enchantment.areCompatible(a, b);
    }

    public static ItemEnchantments enchants(ItemStack stack) {
        // Enchanted books keep their enchantments in stored-enchantments rather than the regular
        // component.
        return stack.has(DataComponents.STORED_ENCHANTMENTS)
                ? stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)
                : stack.getEnchantments();
    }

    /** A would-be anvil combination over budget and which entry to dial back. */
    public record Violation(int available, int total, Holder<Enchantment> incoming) {
    }

    /**
     * The protections this left+right combination would end up with (vanilla's
     * same-level rule applied per enchantment) and the first incoming one that
     * raises a level while the total is over budget. Null while the outcome fits.
     */
    public static Violation violation(ItemStack left, ItemStack right) {
        if (left.isEmpty() || right.isEmpty()) {
            return null;
        }
        ItemEnchantments leftEnchants = enchants(left);
        ItemEnchantments rightEnchants = enchants(right);
        var result = new HashMap<Holder<Enchantment>, Integer>();
        for (var e : leftEnchants.entrySet()) {
            if (protection(e.getKey())) {
                result.put(e.getKey(), e.getIntValue());
            }
        }
        boolean touched = false;
        for (var e : rightEnchants.entrySet()) {
            if (!protection(e.getKey())) {
                continue;
            }
            touched = true;
            int existing = result.getOrDefault(e.getKey(), 0);
            int incoming = e.getIntValue();
            // Equal levels rise by one (at the enchantment's maximum only from an ancient book),
            // otherwise the higher wins, capped at BUDGET: left 3 + right 3 gives 4, left 2 +
            // right 4 gives 4.
            result.put(e.getKey(), Math.min(BUDGET,
                    existing == incoming && (incoming < e.getKey().value().getMaxLevel()
                            || right.is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get()))
                            ? incoming + 1 : Math.max(existing, incoming)));
        }
        // Nothing is rejected when the right item adds no protection, even if the left alone is
        // over budget.
        if (!touched) {
            return null;
        }
        int total = result.values().stream().mapToInt(Integer::intValue).sum();
        if (total <= BUDGET) {
            return null;
        }
        for (var e : rightEnchants.entrySet()) {
            // Only an incoming entry that actually raised a level is blamed; ones that changed
            // nothing are skipped.
            if (protection(e.getKey()) && result.get(e.getKey()) > leftEnchants.getLevel(e.getKey())) {
                // Available is the level this entry could have while fitting: total 10, its level
                // 4, gives 8 - 10 + 4 = 2, floored at 0.
                return new Violation(Math.max(0, BUDGET - total + result.get(e.getKey())), total, e.getKey());
            }
        }
        return null;
    }

    public static String roman(int level) {
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            // Levels beyond VIII, or zero and below, fall back to plain digits, with negatives
            // shown as 0.
            default -> Integer.toString(Math.max(0, level));
        };
    }

    public static Component warning(Violation violation) {
        return Component.translatable(
                "anvil.essenceoflightning.protection_available",
                roman(violation.available()));
    }

    /**
     * Rejects an over-budget combination and warns the player; otherwise the
     * ancient book handling decides.
     */
    public static boolean anvil(AnvilUpdateEvent event) {
        Violation violation = violation(event.getLeft(), event.getRight());
        if (violation == null) {
            return AncientBooks.anvil(event);
        }
        if (event.getPlayer() instanceof ServerPlayer player) {
            player.sendOverlayMessage(warning(violation).copy().withStyle(ChatFormatting.RED));
        }
        // Returning true ends handling here without running the ancient book logic.
        return true;
    }
}

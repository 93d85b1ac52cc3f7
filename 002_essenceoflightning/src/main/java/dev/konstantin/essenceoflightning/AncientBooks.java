/*
 * Defines the weighted list of ancient book variants, builds book stacks from them and merges a
 * book's stored enchantments into an anvil's left stack. anvil() hands an AnvilUpdateEvent to
 * apply(). apply() first asks ProtectionRules for a violation, then checks each incoming entry
 * against the ceiling from maximum() and against what the left stack already holds. It then raises
 * levels, prices the change and returns a Result or null. preservedMaximum() and
 * mendingMultiplier() answer level questions about existing stacks using the same ceilings.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.event.AnvilUpdateEvent;

// Ancient books store enchantments above the vanilla maximum. Applying one
// to an item or book raises matching entries up to each variant's maximum.
public final class AncientBooks {
    /**
     * The id is an enchantment path in the default namespace, as book() resolves it; weight comes
     * from range() or is set directly below.
     */
    public record Variant(String id, int level, int weight) {}

    public static final double CHANCE = 0.03D;

    private static void range(List<Variant> values, String id, int first,
                              int maximum) {
        // Adds one variant per level from first to maximum inclusive, with weight 2^(maximum -
        // level), so higher levels weigh less: sharpness 6..8 yields weights 4, 2, 1. Nothing is
        // added when first exceeds maximum.
        for (int level = first; level <= maximum; level++) values.add(
                new Variant(id, level, Math.max(1, 1 << (maximum - level))));
    }

    public static final List<Variant> VARIANTS;
    static {
        List<Variant> values = new ArrayList<>();
        range(values, "sharpness", 6, 8);
        range(values, "unbreaking", 4, 8);
        for (String id : List.of("protection", "fire_protection",
                "projectile_protection", "blast_protection")) {
            range(values, id, 5, 8);
        }
        values.add(new Variant("fortune", 5, 4));
        range(values, "power", 6, 8);
        values.add(new Variant("mending", 2, 2));
        // Holds 29 entries: 3 sharpness, 5 unbreaking, 4 for each of the four protections, 3
        // power, one fortune and one mending; List.copyOf makes the list unmodifiable.
        VARIANTS = List.copyOf(values);
    }

    private AncientBooks() {}

    /**
     * Ceiling per enchantment path; 0 means the path has no ancient variant, and apply() rejects
     * any such entry.
     */
    public static int maximum(String id) {
        return switch (id) {
            case "sharpness", "unbreaking", "protection",
                    "fire_protection", "projectile_protection",
                    "blast_protection", "power" -> 8;
            case "fortune" -> 5;
            case "mending" -> 2;
            default -> 0;
        };
    }

    /**
     * Throws when the enchantment registry or the key for variant.id() is missing; the stack
     * stores exactly one enchantment at variant.level().
     */
    public static ItemStack book(HolderLookup.Provider registries,
                                 Variant variant) {
        ItemStack book = new ItemStack(
                EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get());
        Holder<Enchantment> enchantment = registries
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(
                        ResourceKey.create(Registries.ENCHANTMENT,
                        Identifier.withDefaultNamespace(variant.id())));
        ItemEnchantments.Mutable values =
                new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        values.set(enchantment, variant.level());
        book.set(DataComponents.STORED_ENCHANTMENTS, values.toImmutable());
        return book;
    }

    public record Result(ItemStack output, int cost) {}

    // Applies the right-hand ancient book's entries to the left stack;
    // returns null when the book cannot be applied.
    public static Result apply(ItemStack left, ItemStack right, String name) {
        if (ProtectionRules.violation(left, right) != null) return null;
        // Only an ancient book on the right and exactly one non-empty item on the left qualify.
        if (!right.is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get()) ||
                left.isEmpty() || left.getCount() > 1) return null;
        ItemEnchantments incoming = right.getOrDefault(
                DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (incoming.isEmpty()) return null;

        // Any kind of book on the left is turned into an ancient book holding stored enchantments,
        // and the canEnchant check below is skipped for it.
        boolean convert = left.is(Items.BOOK) || left.is(Items.ENCHANTED_BOOK)
                || left.is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get());
        // An ancient book on the left contributes its stored enchantments.
        ItemEnchantments existing = craftingEnchantments(left);
        ItemEnchantments.Mutable updated =
                new ItemEnchantments.Mutable(existing);
        int changes = 0;
        int cost = 0;
        for (var entry : incoming.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            int value = entry.getIntValue();
            String id = enchantment.unwrapKey()
                    .map(key -> key.identifier().getPath()).orElse("");
            int maximum = maximum(id);
            // One bad entry rejects the whole book: unknown path, level outside 1..maximum, or a
            // non-book item the enchantment cannot go on.
            if (maximum == 0 || value < 1 || value > maximum || (!convert &&
                    !enchantment.value().canEnchant(left))) {
                return null;
            }
            // Each incoming enchantment must be compatible with every enchantment already on the
            // left, except itself.
            for (Holder<Enchantment> other : existing.keySet()) {
                if (!other.equals(enchantment) && !ProtectionRules.compatible(
                        other, enchantment)) {
                    return null;
                }
            }
            int current = updated.getLevel(enchantment);
            // Equal levels merge one higher, otherwise the higher one wins, then the ceiling
            // applies: left sharpness 6 plus book 6 gives 7, left 7 plus book 6 stays 7, left 8
            // plus book 8 gives 9 capped to 8, so no change is counted.
            int next = current == value ? value + 1 : Math.max(current, value);
            next = Math.min(maximum, next);
            if (next > current) {
                updated.set(enchantment, next);
                changes++;
                // Cost grows with the resulting level.
                cost += 2 + next * 2;
            }
        }
        // Nothing raised means null, and anvil() then blocks the update.
        if (changes == 0) return null;
        ItemStack output = convert
                ? left.transmuteCopy(
                        EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get(), 1)
                : left.copyWithCount(1);
        output.set(convert ? DataComponents.STORED_ENCHANTMENTS
                : DataComponents.ENCHANTMENTS, updated.toImmutable());
        if (name != null && !name.isBlank()) output.set(
                DataComponents.CUSTOM_NAME, Component.literal(name));
        // The output's repair cost is the left stack's, increased by the vanilla anvil rule and
        // capped at 31.
        output.set(DataComponents.REPAIR_COST, Math.min(31,
                AnvilMenu.calculateIncreasedRepairCost(left.getOrDefault(
                DataComponents.REPAIR_COST, 0))));
        // Cost is clamped to 8..39: raising sharpness to 7 adds 16, and with a left repair cost of
        // 3 and right of 0 the result is 19.
        return new Result(output, Math.min(39, Math.max(8, cost +
                left.getOrDefault(DataComponents.REPAIR_COST, 0) +
                right.getOrDefault(DataComponents.REPAIR_COST, 0))));
    }

    // Returns true when an ancient book on the right cannot be applied and
    // the anvil update should be blocked; false otherwise.
    public static boolean anvil(AnvilUpdateEvent event) {
        if (!event.getRight().is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get())) {
            return false;
        }
        Result result = apply(event.getLeft(), event.getRight(), event.getName());
        // A book that cannot be applied blocks the update instead of leaving it to ordinary
        // combining.
        if (result == null) return true;
        event.setOutput(result.output());
        event.setCost(result.cost());
        // Material cost 1 takes one ancient book from the right slot.
        event.setMaterialCost(1);
        return false;
    }

    /**
     * Ancient books give their stored enchantments directly; any other stack goes through the
     * vanilla helper's crafting view.
     */
    private static ItemEnchantments craftingEnchantments(ItemStack stack) {
        if (stack.is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get())) return
                stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        return EnchantmentHelper.getEnchantmentsForCrafting(stack);
    }

    // Highest level of the enchantment on either stack that an ancient book
    // allows, but never below the vanilla maximum. Protection always gives 8.
    public static int preservedMaximum(Enchantment enchantment,
                                       ItemStack first, ItemStack second) {
        int maximum = enchantment.getMaxLevel();
        for (ItemStack stack : List.of(first, second)) {
            ItemEnchantments levels = craftingEnchantments(stack);
            for (Holder<Enchantment> existing : levels.keySet()) {
                // Entries match by the Enchantment value itself, not by its key.
                if (existing.value() == enchantment) {
                    if (ProtectionRules.protection(existing)) return 8;
                    int level = levels.getLevel(existing);
                    String id = existing.unwrapKey().map(
                            key -> key.identifier().getPath()).orElse("");
                    // Only levels within the ancient-book maximum raise
                    // the ceiling.
                    int bookMaximum = maximum(id);
                    // Sharpness with a vanilla maximum of 5 found at level 7 gives 7; at level 9
                    // it is above the ceiling of 8 and is ignored.
                    if (level > maximum && level <= bookMaximum) {
                        maximum = level;
                    }
                }
            }
        }
        return maximum;
    }

    // Mending at level 2 or higher doubles repair.
    public static int mendingMultiplier(ItemStack stack) {
        // Reads only applied enchantments, so mending stored on a book never doubles repair here.
        ItemEnchantments enchantments = stack.getOrDefault(
                DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            if (enchantment.is(Enchantments.MENDING) &&
                    enchantments.getLevel(enchantment) >= 2) return 2;
        }
        return 1;
    }
}

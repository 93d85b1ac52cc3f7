/*
 * Checks the ancient enchanted book on the anvil and the mending bonus. Stacks are built from id
 * and level pairs, and anvil posts an AnvilUpdateEvent as the game does, returning null when the
 * event is cancelled. Results are read back from the event's output, cost and material cost. Cases
 * cover raising levels past the vanilla maximum, clamping the cost, turning a plain book into an
 * ancient one and the cap on summed protection levels. The last test checks the mending multiplier
 * directly and that its mixin is applied to EnchantmentHelper.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.mixin.AncientMendingMixin;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.event.AnvilUpdateEvent;

class KitAncientBookTest {
    /**
     * Each lookup builds a new host level; an id not in the enchantment registry makes getOrThrow
     * throw.
     */
    private static Holder<Enchantment> enchantment(String id) {
        return Host.level().getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id)));
    }

    /** The item with the enchantments, given as id and level pairs, applied or (on a book) stored. */
    private static ItemStack stack(Item item, DataComponentType<ItemEnchantments> component, Object... levels) {
        ItemEnchantments.Mutable values = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Arguments alternate a String id and an Integer level; an odd count throws out of bounds,
        // and a wrong type throws a ClassCastException.
        for (int i = 0; i < levels.length; i += 2) values.set(enchantment((String) levels[i]), (Integer) levels[i + 1]);
        ItemStack stack = new ItemStack(item);
        // The component chooses where the enchantments go: ENCHANTMENTS for a worn or held item,
        // STORED_ENCHANTMENTS for a book.
        stack.set(component, values.toImmutable());
        return stack;
    }

    private static ItemStack book(Object... levels) {
        return stack(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get(), DataComponents.STORED_ENCHANTMENTS, levels);
    }

    private static ItemStack sword(Object... levels) {
        return stack(Items.DIAMOND_SWORD, DataComponents.ENCHANTMENTS, levels);
    }

    /** Posts the anvil event as the game does; null when it is refused. */
    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        // Posted with an empty name and no player.
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, "", null);
        // post returns true when a handler cancels the event, which means the combination is
        // refused.
        return AnvilUpdateEvent.BUS.post(event) ? null : event;
    }

    private static int level(AnvilUpdateEvent event, String id) {
        // An output without an ENCHANTMENTS component reads as EMPTY, so the level comes out as 0.
        return event.getOutput().getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment(id));
    }

    @Test
    void bookRaisesEnchantmentsPastTheirVanillaMaximum() {
        AnvilUpdateEvent event = anvil(sword("sharpness", 5), book("sharpness", 6));
        // Sharpness 5 with a book of 6 gives 6 at a cost of 14, using up the one book.
        assertEquals(List.of(6, 14, 1), List.of(level(event, "sharpness"), event.getCost(), event.getMaterialCost()));
        // Equal levels of 7 combine one level higher, to 8.
        assertEquals(8, level(anvil(sword("sharpness", 7), book("sharpness", 7)), "sharpness"));
        // At 8 on both sides the anvil refuses, so 8 is the highest sharpness reached here.
        assertNull(anvil(sword("sharpness", 8), book("sharpness", 8)), "nothing to raise");
        assertNull(anvil(sword("fortune", 5), book("fortune", 5)), "fortune stops at 5");
        // Mending can come from the book at 2, but a book of 3 is refused.
        assertEquals(2, level(anvil(sword(), book("mending", 2)), "mending"));
        assertNull(anvil(sword(), book("mending", 3)), "over the book maximum");
        // The cost stays within 8..39.
        assertEquals(8, anvil(sword(), book("protection", 1)).getCost());
        ItemStack worked = sword();
        worked.set(DataComponents.REPAIR_COST, 30);
        // A prior repair cost of 30 plus sharpness 6 costs 39, the highest allowed.
        assertEquals(39, anvil(worked, book("sharpness", 6)).getCost());
        // A plain book on the left turns into an ancient book.
        AnvilUpdateEvent books = anvil(new ItemStack(Items.BOOK), book("power", 7));
        assertTrue(books.getOutput().is(EssenceOfLightning.ANCIENT_ENCHANTED_BOOK.get()));
        assertEquals(7, books.getOutput().get(DataComponents.STORED_ENCHANTMENTS).getLevel(enchantment("power")));
        // A stack of 3 books is refused because one ancient book out would consume all three.
        assertNull(anvil(new ItemStack(Items.BOOK, 3), book("power", 7)), "a stack would be used up for one book");
    }

    @Test
    void protectionsMaySumToEightAtMost() {
        // Protection 4 plus fire protection 3 totals 7, so blast protection 2 would reach 9; a
        // vanilla enchanted book is refused too.
        ItemStack armour = stack(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, "protection", 4, "fire_protection", 3);
        assertNull(anvil(armour, stack(Items.ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, "blast_protection", 2)));
        ProtectionRules.Violation violation = ProtectionRules.violation(armour, book("blast_protection", 2));
        // The violation reports the total 9 and the 1 level still free under the cap of 8.
        assertEquals(List.of(9, 1), List.of(violation.total(), violation.available()));
        assertNull(ProtectionRules.violation(armour, book("blast_protection", 1)));
        // Blast protection 1 brings the total to exactly 8, which is allowed.
        assertEquals(1, level(anvil(armour, book("blast_protection", 1)), "blast_protection"));
        // Equal levels at the maximum stay there on a plain anvil, but an ancient book raises them.
        ItemStack full = stack(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, "protection", 4, "fire_protection", 4);
        // Two pieces at protection 4 merge on a plain anvil without going to 5, so the total stays
        // at 8 and the anvil accepts it.
        assertNotNull(anvil(full, stack(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, "protection", 4)));
        // Protection 5 plus fire protection 3 is already 8; the ancient book would raise
        // protection to 6 for a total of 9.
        assertNull(anvil(stack(Items.IRON_CHESTPLATE, DataComponents.ENCHANTMENTS, "protection", 5, "fire_protection", 3), book("protection", 5)));
    }

    @Test
    void mendingTwoDoublesTheRepairFromExperience() {
        assertEquals(2, AncientBooks.mendingMultiplier(sword("mending", 2)));
        assertEquals(1, AncientBooks.mendingMultiplier(sword("mending", 1)));
        // Mending stored on a book does not count, so the multiplier stays 1.
        assertEquals(1, AncientBooks.mendingMultiplier(book("mending", 2)), "stored on a book");
        // The host's launcher lists the mixins applied to each target class.
        assertTrue(Host.LAUNCHER.mixins.get(EnchantmentHelper.class).contains(AncientMendingMixin.class));
    }
}

/*
 * Checks that the lava fragment loot modifier appends exactly one item after the existing loot,
 * choosing the fragment when the context's boolean is true and the tip when it is false.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

class LavaFragmentLootTest {
    @Test
    void addsOneFragmentOrTipToTheLoot() {
        Host.level();
        // An empty condition array, so the modifier has no conditions to pass before it applies.
        LavaFragmentLootModifier modifier = new LavaFragmentLootModifier(new LootItemCondition[0]);
        assertEquals(EssenceOfLightning.LAVA_FRAGMENT.get(), added(modifier, true));
        assertEquals(EssenceOfLightning.LAVA_FRAGMENT_TIP.get(), added(modifier, false));
    }

    private static Item added(LavaFragmentLootModifier modifier, boolean coin) {
        ObjectArrayList<ItemStack> loot = ObjectArrayList.of(new ItemStack(Items.APPLE));
        // The context is built from a supplier that always returns coin, so the modifier's choice
        // follows the flag passed in.
        modifier.apply(new LootTable(), loot, new LootContext(() -> coin));
        // The apple must still be first and the new item last, so the modifier appends and never
        // replaces or reorders.
        assertEquals(2, loot.size());
        assertTrue(loot.get(0).is(Items.APPLE));
        return loot.get(1).getItem();
    }
}

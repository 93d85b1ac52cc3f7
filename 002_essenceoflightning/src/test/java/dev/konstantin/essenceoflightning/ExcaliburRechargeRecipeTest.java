/*
 * Checks the Excalibur recharge recipe. A 3x3 grid with the sword in the centre and essence in the
 * four edge slots must match. Assembling it must give an Excalibur with no damage that keeps its
 * stored ready-at tick, and the sword in the grid must stay as it was. A grid with an extra corner
 * essence, a moved essence, an iron sword in the centre, or a 2x2 size must not match, and
 * assembling a grid that does not match gives an empty stack.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;

class ExcaliburRechargeRecipeTest {
    /**
     * Builds a row-major 3x3 list: index 4 is the centre, indices 1, 3, 5 and 7 are the edge
     * slots, and the corners 0, 2, 6 and 8 stay empty.
     */
    private static List<ItemStack> grid(ItemStack centre) {
        // Collections.nCopies returns an unmodifiable list, so it is copied into an ArrayList that
        // set can change.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        items.set(4, centre);
        for (int slot : new int[] { 1, 3, 5, 7 }) items.set(slot, new ItemStack(EssenceOfLightning.ESSENCE.get()));
        return items;
    }

    @Test
    void swordInCentreAndEssenceOnEdgesCraftsSameSwordFullyCharged() {
        Host.level();
        ItemStack sword = new ItemStack(EssenceOfLightning.EXCALIBUR.get());
        // Giving the sword both damage and a ready-at stamp lets one assembly show that damage is
        // cleared while the cooldown stamp is carried over.
        sword.setDamageValue(1000);
        CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.putLong(ExcaliburItem.READY_AT, 12_345L));
        CraftingInput input = CraftingInput.of(3, 3, grid(sword));
        ExcaliburRechargeRecipe recipe = ExcaliburRechargeRecipe.INSTANCE;
        assertSame(EssenceOfLightning.EXCALIBUR_RECHARGE.get(), recipe.getSerializer());
        assertTrue(recipe.matches(input, null));
        ItemStack result = recipe.assemble(input);
        assertTrue(result.is(EssenceOfLightning.EXCALIBUR.get()));
        assertEquals(0, result.getDamageValue());
        assertEquals(12_345L, ExcaliburItem.readyAt(result));
        // The grid's sword still has 1000 damage, so assemble builds its result on a separate
        // stack and does not repair the input.
        assertEquals(1000, sword.getDamageValue());
    }

    @Test
    void otherGridsDoNotMatch() {
        Host.level();
        List<ItemStack> corner = grid(new ItemStack(EssenceOfLightning.EXCALIBUR.get()));
        // Adds a fifth essence in the top-left corner; the required pattern is still there, but
        // the extra item must stop the match.
        corner.set(0, new ItemStack(EssenceOfLightning.ESSENCE.get()));
        assertFalse(ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, corner), null));
        assertTrue(ExcaliburRechargeRecipe.INSTANCE.assemble(CraftingInput.of(3, 3, corner)).isEmpty());

        List<ItemStack> moved = grid(new ItemStack(EssenceOfLightning.EXCALIBUR.get()));
        // Moves the top essence into the corner, so there are still four essences but one is in
        // the wrong slot.
        moved.set(1, ItemStack.EMPTY);
        moved.set(0, new ItemStack(EssenceOfLightning.ESSENCE.get()));
        assertFalse(ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, moved), null));

        // A vanilla sword in the centre fails even when the essence layout is correct.
        assertFalse(ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, grid(new ItemStack(Items.IRON_SWORD))), null));
        List<ItemStack> small = List.of(ItemStack.EMPTY, new ItemStack(EssenceOfLightning.ESSENCE.get()),
                new ItemStack(EssenceOfLightning.ESSENCE.get()), new ItemStack(EssenceOfLightning.EXCALIBUR.get()));
        // A 2x2 grid holding the same items must not match, because the recipe needs the full 3x3
        // layout.
        assertFalse(ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(2, 2, small), null));
    }
}

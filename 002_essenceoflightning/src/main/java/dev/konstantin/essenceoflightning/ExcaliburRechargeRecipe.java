/*
 * Defines a crafting recipe: Excalibur in the centre of a 3x3 grid, essence on the four edge slots
 * and empty corners, gives back the same sword with its damage reset to 0. One shared INSTANCE is
 * used, and its serializer uses unit codecs, so no recipe data is written or read.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class ExcaliburRechargeRecipe extends CustomRecipe {
    public static final ExcaliburRechargeRecipe INSTANCE = new ExcaliburRechargeRecipe();
    public static final RecipeSerializer<ExcaliburRechargeRecipe> SERIALIZER = new RecipeSerializer<>(MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Slots are numbered row by row, 0 to 8, with 4 in the centre; the count of five and the
        // slot checks below together fix the exact pattern.
        if (input.width() != 3 || input.height() != 3 || input.ingredientCount() != 5) return false;
        if (!input.getItem(4).is(EssenceOfLightning.EXCALIBUR.get())) return false;
        for (int i : new int[] { 1, 3, 5, 7 }) if (!input.getItem(i).is(EssenceOfLightning.ESSENCE.get())) return false;
        for (int i : new int[] { 0, 2, 6, 8 }) if (!input.getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // A null level is passed because matches never reads it.
        if (!matches(input, null)) return ItemStack.EMPTY;
        // The copy keeps the sword's other components, such as the stored READY_AT tick; only the
        // damage value is reset.
        ItemStack result = input.getItem(4).copyWithCount(1);
        result.setDamageValue(0);
        return result;
    }

    @Override
    public RecipeSerializer<ExcaliburRechargeRecipe> getSerializer() { return SERIALIZER; }
}

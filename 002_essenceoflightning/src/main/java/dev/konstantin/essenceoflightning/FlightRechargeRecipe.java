/*
 * Crafting recipe with no stored data. Exactly one flight boots stack plus one essence item, in
 * any slots, craft into a single copy of those boots refilled to full energy. `SERIALIZER` writes
 * nothing and always decodes back to `INSTANCE`.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class FlightRechargeRecipe extends CustomRecipe {
    public static final FlightRechargeRecipe INSTANCE = new FlightRechargeRecipe();
    public static final RecipeSerializer<FlightRechargeRecipe> SERIALIZER =
            new RecipeSerializer<>(MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Anything other than exactly two items fails at once. The loop below then rejects a
        // second pair of boots, a second essence, or any other item. For example, boots plus boots
        // falls through to the `else` and returns false.
        if (input.ingredientCount() != 2) {
            return false;
        }
        boolean boots = false;
        boolean essence = false;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.getItem() instanceof FlightBootsItem && !boots) {
                boots = true;
            } else if (stack.is(EssenceOfLightning.ESSENCE.get()) && !essence) {
                essence = true;
            } else {
                return false;
            }
        }
        return boots && essence;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Checks the match again first. `matches` ignores the level, so passing null is enough
        // here.
        if (!matches(input, null)) {
            return ItemStack.EMPTY;
        }
        for (int i = 0; i < input.size(); i++) {
            if (input.getItem(i).getItem() instanceof FlightBootsItem) {
                // The boots stack is copied with count 1, keeping its other data, and only its
                // energy is set to 24000.
                ItemStack boots = input.getItem(i).copyWithCount(1);
                FlightEnergy.set(boots, FlightEnergy.CAPACITY);
                return boots;
            }
        }
        return ItemStack.EMPTY;
    }

    public RecipeSerializer<FlightRechargeRecipe> getSerializer() {
        return SERIALIZER;
    }
}

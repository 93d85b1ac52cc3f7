// Stand-in for the game's ShapedRecipe (the host is not available here): items in fixed places of the grid make a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The pattern lists the item of every slot row by row, null for a slot that must stay empty.
 */
public record ShapedRecipe(String group, int width, int height, List<Item> pattern, ItemStack result) implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> MAP_CODEC = new MapCodec<>();
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>();
    private static final RecipeSerializer<ShapedRecipe> SERIALIZER = new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The mirrored pattern does not match here, unlike the game.
        if (input.width() != width || input.height() != height) return false;
        for (int i = 0; i < pattern.size(); i++) {
            Item item = pattern.get(i);
            ItemStack stack = input.getItem(i);
            if (item == null ? !stack.isEmpty() : !stack.is(item)) return false;
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return SERIALIZER;
    }
}

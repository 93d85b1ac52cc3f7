/*
 * Wraps a shaped crafting recipe under a separate recipe type, so it is looked up apart from
 * ordinary crafting while matching, assembly, group, slot placement and recipe book category all
 * come from the wrapped recipe. Both codecs reuse the shaped recipe's data and network formats and
 * only wrap or unwrap the delegate, so the file and packet layout is the shaped one.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public record ElectricCraftingRecipe(ShapedRecipe delegate) implements Recipe<CraftingInput> {
	public static final MapCodec<ElectricCraftingRecipe> CODEC =
			ShapedRecipe.MAP_CODEC.xmap(ElectricCraftingRecipe::new, ElectricCraftingRecipe::delegate);
	public static final StreamCodec<RegistryFriendlyByteBuf, ElectricCraftingRecipe> STREAM_CODEC =
			ShapedRecipe.STREAM_CODEC.map(ElectricCraftingRecipe::new, ElectricCraftingRecipe::delegate);
	public static final RecipeSerializer<ElectricCraftingRecipe> SERIALIZER = new RecipeSerializer<>(CODEC, STREAM_CODEC);

	@Override
	public boolean matches(CraftingInput input, Level level) {
		return delegate.matches(input, level);
	}

	@Override
	public ItemStack assemble(CraftingInput input) {
		return delegate.assemble(input);
	}

	@Override
	public boolean isSpecial() {
		// Marked special and without unlock notifications, so it is kept out of the normal recipe
		// book handling.
		return true;
	}

	@Override
	public boolean showNotification() {
		return false;
	}

	@Override
	public String group() {
		return delegate.group();
	}

	@Override
	public RecipeSerializer<ElectricCraftingRecipe> getSerializer() {
		return SERIALIZER;
	}

	@Override
	public RecipeType<ElectricCraftingRecipe> getType() {
		// Returns the mod's own type rather than crafting, which is what keeps these recipes out
		// of plain crafting lookups.
		return EssenceOfLightning.ELECTRIC_RECIPE_TYPE.get();
	}

	@Override
	public PlacementInfo placementInfo() {
		return delegate.placementInfo();
	}

	@Override
	public RecipeBookCategory recipeBookCategory() {
		return delegate.recipeBookCategory();
	}
}

// Stand-in for the loader's registries (the host is not available here): only what the mod uses.
package net.minecraftforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = () -> Registries.ITEM;
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = () -> Registries.RECIPE_SERIALIZER;
    public static final IForgeRegistry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            () -> Registries.key("forge", "global_loot_modifier_serializers");

    private ForgeRegistries() {
    }
}

// Stand-in for the game's registry keys (the host is not available here): only what the mod uses.
package net.minecraft.core.registries;

import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.loot.LootTable;

public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = key("minecraft", "block");
    public static final ResourceKey<Registry<Item>> ITEM = key("minecraft", "item");
    public static final ResourceKey<Registry<MobEffect>> MOB_EFFECT = key("minecraft", "mob_effect");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("minecraft", "entity_type");
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = key("minecraft", "enchantment");
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = key("minecraft", "damage_type");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = key("minecraft", "recipe_type");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = key("minecraft", "recipe_serializer");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = key("minecraft", "creative_mode_tab");
    public static final ResourceKey<Registry<LootTable>> LOOT_TABLE = key("minecraft", "loot_table");
    public static final ResourceKey<Registry<Level>> DIMENSION = key("minecraft", "dimension");
    /**
     * The game calls this key FEATURE and its registry holds Feature objects; here the entries are
     * MapCodecs, as for the placement modifier and structure placement keys, whose game registries
     * hold PlacementModifierType and StructurePlacementType values.
     */
    public static final ResourceKey<Registry<MapCodec<? extends Feature>>> FEATURE_TYPE = key("minecraft", "worldgen/feature");
    public static final ResourceKey<Registry<MapCodec<? extends PlacementModifier>>> PLACEMENT_MODIFIER_TYPE = key("minecraft", "worldgen/placement_modifier_type");
    public static final ResourceKey<Registry<Structure>> STRUCTURE = key("minecraft", "worldgen/structure");
    public static final ResourceKey<Registry<StructureType<?>>> STRUCTURE_TYPE = key("minecraft", "worldgen/structure_type");
    public static final ResourceKey<Registry<StructurePieceType>> STRUCTURE_PIECE = key("minecraft", "worldgen/structure_piece");
    public static final ResourceKey<Registry<MapCodec<? extends StructurePlacement>>> STRUCTURE_PLACEMENT = key("minecraft", "worldgen/structure_placement");
    public static final ResourceKey<Registry<Consumer<GameTestHelper>>> TEST_FUNCTION = key("minecraft", "test_function");

    private Registries() {
    }

    /**
     * Public and taking a namespace, unlike the game's private key helper, which always uses the
     * default namespace; both use minecraft:root as the parent.
     */
    public static <T> ResourceKey<Registry<T>> key(String namespace, String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "root"), Identifier.fromNamespaceAndPath(namespace, path));
    }
}

// Stand-in for the game's ToolMaterial (the host is not available here): the stats a set of tools is made of.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * This stub has only the iron, diamond and netherite materials; the game also defines wood, stone
 * and gold among others.
 */
public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus, int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial IRON = new ToolMaterial(BlockTags.INCORRECT_FOR_IRON_TOOL, 250, 6.0F, 2.0F, 14, ItemTags.IRON_TOOL_MATERIALS);
    public static final ToolMaterial DIAMOND = new ToolMaterial(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1561, 8.0F, 3.0F, 10, itemTag("diamond_tool_materials"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(blockTag("incorrect_for_netherite_tool"), 2031, 9.0F, 4.0F, 15, itemTag("netherite_tool_materials"));

    private static TagKey<Block> blockTag(String name) {
        return TagKey.create(Registries.key("minecraft", "block"), Identifier.fromNamespaceAndPath("minecraft", name));
    }

    private static TagKey<Item> itemTag(String name) {
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", name));
    }
}

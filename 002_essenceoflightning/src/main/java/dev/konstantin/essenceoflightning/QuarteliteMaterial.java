/*
 * Quartelite tool material: diamond durability, mining speed 10, attack damage bonus 4,
 * enchantability 15, and no drops from blocks tagged incorrect for diamond tools. REPAIR_ITEMS is
 * shared with the armor material so both repair from one tag.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public final class QuarteliteMaterial {
    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "quartelite_tool_materials"));
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            ToolMaterial.DIAMOND.durability(),
            10.0F,
            4.0F,
            15,
            REPAIR_ITEMS);

    private QuarteliteMaterial() {
    }
}

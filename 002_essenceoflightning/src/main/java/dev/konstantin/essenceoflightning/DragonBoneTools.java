/*
 * Defines the one tool material shared by the dragon-bone tools, pairing a repair-item tag with
 * fixed durability, speed, damage and enchantability.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/** The tool material shared by the dragon-bone tools. */
public final class DragonBoneTools {
    /** Items that repair dragon-bone tools. */
    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "dragonbone_tool_materials"));

    /**
     * Uses diamond's incorrect-block tag, so these tools harvest what diamond tools harvest; 1660
     * uses, speed 10, +4 damage, enchantability 22.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1660, 10.0F, 4.0F, 22,
            REPAIR_ITEMS);

    private DragonBoneTools() {
    }
}

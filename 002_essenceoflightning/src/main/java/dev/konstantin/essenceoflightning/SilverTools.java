/*
 * Holds shared silver tool constants; the private constructor prevents instances.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/** Silver tool material: iron-level mining, repaired with the silver_tool_materials tag. */
public final class SilverTools {
    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "silver_tool_materials"));

    /**
     * The arguments, in order, are the incorrect-for-drops tag, 460 durability, mining speed 11,
     * attack bonus 1, enchantability 18 and the repair tag.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL, 460, 11.0F, 1.0F, 18, REPAIR_ITEMS);

    private SilverTools() {
    }
}

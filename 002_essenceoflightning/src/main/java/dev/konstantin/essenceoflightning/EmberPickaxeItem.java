package dev.konstantin.essenceoflightning;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Ember Pickaxe: breaks obsidian, crying obsidian and ancient debris at a
 * fixed speed, and ore it mines drops smelted (see {@link EmberLootModifier}).
 * Durability is 750.
 */
public final class EmberPickaxeItem extends Item {
    public static final int DURABILITY = 750;
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            DURABILITY,
            7.0F,
            2.5F,
            14,
            ItemTags.IRON_TOOL_MATERIALS);

    public EmberPickaxeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        if (state.is(Blocks.OBSIDIAN) || state.is(Blocks.CRYING_OBSIDIAN)
                || state.is(Blocks.ANCIENT_DEBRIS)) {
            // A fixed speed for these three blocks, so the material's 7.0 speed does not apply to
            // them.
            return 2.0F;
        }
        return super.getDestroySpeed(stack, state);
    }
}

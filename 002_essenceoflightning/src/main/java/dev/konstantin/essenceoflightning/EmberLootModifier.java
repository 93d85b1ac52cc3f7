package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * The Ember Pickaxe auto-smelt: ore broken with the Ember Pickaxe drops the
 * smelted form of its raw drops (see {@link EmberSmelting}). Each block whose
 * drops were smelted costs the held pickaxe one extra point of durability.
 */
public final class EmberLootModifier extends LootModifier {
    /**
     * The modifier has no fields beyond its loot conditions.
     */
    public static final MapCodec<EmberLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
            .apply(inst, EmberLootModifier::new));

    public EmberLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(LootTable table, ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        ItemInstance tool = context.getOptional(LootContextParams.TOOL);
        BlockState state = context.getOptional(LootContextParams.BLOCK_STATE);
        // Only ore broken with the Ember Pickaxe is affected; everything else drops unchanged.
        if (tool == null || !tool.is(EssenceOfLightning.EMBER_PICKAXE.get()) || state == null
                || !MagnetOreRules.isOre(state)) {
            return generatedLoot;
        }
        // Replace every smeltable drop with its smelted form.
        boolean smelted = false;
        for (int i = 0; i < generatedLoot.size(); i++) {
            ItemStack stack = generatedLoot.get(i);
            ItemStack result = EmberSmelting.smelt(stack);
            // Identity check: smelt returns the same stack object when there is nothing to smelt.
            if (result != stack) {
                generatedLoot.set(i, result);
                smelted = true;
            }
        }
        // Smelting costs the pickaxe one extra use.
        if (smelted && context.getOptional(LootContextParams.THIS_ENTITY) instanceof Player player
                && player.getMainHandItem().getItem() instanceof EmberPickaxeItem) {
            player.getMainHandItem().hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

/*
 * A global loot modifier that appends one lava fragment or fragment tip, picked 50/50 with the
 * loot context's random source, to each loot roll its conditions let through. CODEC reads only the
 * standard conditions, and codec() hands it back for serialization.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public final class LavaFragmentLootModifier extends LootModifier {
    public static final MapCodec<LavaFragmentLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            instance -> codecStart(instance).apply(instance, LavaFragmentLootModifier::new)
    );

    public LavaFragmentLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(LootTable table, ObjectArrayList<ItemStack> loot, LootContext context) {
        // The existing loot is kept; one extra stack is added.
        loot.add(new ItemStack(context.getRandom().nextBoolean() ? EssenceOfLightning.LAVA_FRAGMENT.get() : EssenceOfLightning.LAVA_FRAGMENT_TIP.get()));
        return loot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

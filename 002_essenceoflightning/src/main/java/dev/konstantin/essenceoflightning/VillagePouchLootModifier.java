/*
 * A global loot modifier that acts only on vanilla village chest tables. It finds the village
 * structure start around the chest's origin and builds a key from its structure id and chunk. It
 * then asks the level's VillagePouchData whether to add a magic pouch. The data both makes the
 * roll and records the key, so each village is decided once and the result persists with the
 * world.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Adds a magic pouch to a vanilla village chest with a 30% chance, rolled once per village
 *  structure start and remembered in {@link VillagePouchData}. */
public final class VillagePouchLootModifier extends LootModifier {

    /**
     * Only the base loot conditions are encoded; the modifier has no settings of its own.
     */
    public static final MapCodec<VillagePouchLootModifier> CODEC = RecordCodecBuilder.mapCodec(
            instance -> codecStart(instance).apply(instance, VillagePouchLootModifier::new));

    public VillagePouchLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    /**
     * Matches every table under minecraft:chests/village/; a null id returns false.
     */
    public static boolean isVillageTable(Identifier tableId) {
        return tableId != null && tableId.getNamespace().equals("minecraft")
                && tableId.getPath().startsWith("chests/village/");
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(LootTable lootTable,
            ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!isVillageTable(context.getQueriedLootTableId())) {
            return generatedLoot;
        }
        Vec3 origin = context.getOptional(LootContextParams.ORIGIN);
        // Without an origin there is no position from which to find the village.
        if (origin == null) {
            return generatedLoot;
        }
        // all pieces of a village share one structure start, so the roll is keyed on that start
        ServerLevel level = context.getLevel();
        StructureStart village = level.structureManager().getStructureWithPieceAt(
                BlockPos.containing(origin), StructureTags.VILLAGE);
        // The chest is not inside any village piece.
        if (!village.isValid()) {
            return generatedLoot;
        }
        Identifier id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getKey(village.getStructure());
        if (id == null) {
            return generatedLoot;
        }
        // For example, "minecraft:village_plains/12/-7": the structure id and the chunk of the
        // start, which are shared by every chest in that village.
        String startKey = id + "/" + village.getChunkPos().x() + "/" + village.getChunkPos().z();
        VillagePouchData data = level.getDataStorage().computeIfAbsent(VillagePouchData.TYPE);
        // trySpawn records the key before rolling, so only the first chest looted in a village
        // gets a chance at the pouch.
        if (data.trySpawn(startKey, context.getRandom())) {
            generatedLoot.add(new ItemStack(EssenceOfLightning.MAGIC_POUCH.get(), 1));
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

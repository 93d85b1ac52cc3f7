/*
 * Places an underwater loot cache during world generation. It finds a water spot over solid ground
 * and checks that every position in the 5x4x5 area around it passes the bounds check. It then lays
 * a prismarine floor, sets a waterlogged chest with a seeded loot table, adds brain coral, and
 * spawns a ReefGuardian bound to the chest. Any check that fails before the first block is set
 * returns false and leaves the world unchanged.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.storage.loot.LootTable;

public record ReefCacheFeature() implements Feature {

    /**
     * The feature takes no configuration, so the codec always yields the same instance.
     */
    public static final MapCodec<ReefCacheFeature> CODEC = MapCodec.unit(new ReefCacheFeature());
    /**
     * Loot table assigned to each chest this feature places.
     */
    public static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("essenceoflightning", "chests/reef_cache")
    );

    @Override
    public MapCodec<ReefCacheFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // If the origin itself is not water, the chest goes one block higher.
        BlockPos center = level.getFluidState(origin).is(FluidTags.WATER)
                ? origin
                : origin.above();
        // Requires water two blocks above the chest and a sturdy top face on the block below it.
        if (!level.getFluidState(center.above(2)).is(FluidTags.WATER)
                || !level.getBlockState(center.below()).isFaceSturdy(level, center.below(), Direction.UP)) {
            return false;
        }
        // Spans x and z from -2 to 2 and y from -1 to 2 around the center, which covers the floor,
        // the chest and the coral spots.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-2, -1, -2),
                center.offset(2, 2, 2))) {
            if (!GloomWorldgenBounds.canWrite(level, pos)) {
                return false;
            }
        }
        // Skips a spot that already holds a chest.
        if (level.getBlockState(center).is(Blocks.CHEST)) {
            return false;
        }
        // Rough disc of prismarine under the chest
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Keeps offsets where x²+z² is at most 5. That is the 5x5 square without its four
                // corners (2²+2²=8), so 21 blocks.
                if (x * x + z * z <= 5) {
                    level.setBlock(center.offset(x, -1, z),
                            (random.nextBoolean() ? Blocks.PRISMARINE : Blocks.PRISMARINE_BRICKS)
                                    .defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Waterlogged because the chest stands in the water checked above.
        level.setBlock(center, Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.WATERLOGGED, true), Block.UPDATE_CLIENTS);
        if (!(level.getBlockEntity(center) instanceof RandomizableContainerBlockEntity chest)) {
            return false;
        }
        // The loot seed is drawn from the generation random.
        chest.setLootTable(LOOT, random.nextLong());
        for (BlockPos decoration : List.of(new BlockPos(-2, 0, 0), new BlockPos(2, 0, 1),
                new BlockPos(0, 0, -2))) {
            // Coral is set only where that spot holds water, so solid terrain is not replaced.
            if (level.getFluidState(center.offset(decoration)).is(FluidTags.WATER)) {
                level.setBlock(center.offset(decoration),
                        Blocks.BRAIN_CORAL.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // If creation returns null, the chest stays in place and true is still returned.
        ReefGuardian guardian = EssenceOfLightning.REEF_GUARDIAN.get().create(
                level.getLevel(), EntitySpawnReason.CHUNK_GENERATION);
        if (guardian != null) {
            // Placed one and a half blocks off on x and z, with a random yaw.
            guardian.snapTo(center.getX() + 1.5, center.getY(), center.getZ() + 1.5,
                    random.nextFloat() * 360.0F, 0.0F);
            // Binding it to the chest also marks it persistent.
            guardian.treasure(center);
            level.addFreshEntity(guardian);
        }
        return true;
    }
}

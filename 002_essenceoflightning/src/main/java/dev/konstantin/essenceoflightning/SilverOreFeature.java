/*
 * Grows a silver pocket from the origin by random expansion and writes it only if it reaches the
 * drawn size. Both the chance roll and the size draw scale with depth. Accepted cells queue their
 * neighbours within Manhattan distance 4 of the origin. A cell is accepted only if it is
 * stone-like, writable, in the origin's chunk and height band, and not next to existing silver.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Small silver ore pockets in overworld stone between y -56 and 96, more
 * likely and larger the deeper they are. Pockets never touch existing silver.
 */
public record SilverOreFeature() implements Feature {
    public static final MapCodec<SilverOreFeature> CODEC = MapCodec.unit(new SilverOreFeature());

    /** 0 at y 96, rising linearly to 1 at y -56 */
    public static float depth(int y) {
        // For example, y 20 gives 76 / 152 = 0.5, and heights outside the band clamp to 0 or 1.
        return Math.clamp((96F - y) / 152F, 0F, 1F);
    }

    public static float chance(int y) {
        // The chance runs from 0.25 at y 96 to 1 at y -56; y 20 gives 0.625.
        return 0.25F + 0.75F * depth(y);
    }

    public static int maxSize(int y) {
        // The cap runs from 2 at the top to 6 at the bottom; y 20 gives 4.
        return 2 + Math.round(4F * depth(y));
    }

    private static boolean stone(BlockState state) {
        return state.is(BlockTags.STONE_ORE_REPLACEABLES) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES);
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator,
            RandomSource random, BlockPos origin) {
        if (!level.getLevel().dimension().equals(Level.OVERWORLD)
                || origin.getY() < -56 || origin.getY() > 96) {
            return false;
        }
        if (random.nextFloat() > chance(origin.getY())) {
            return false;
        }
        // nextInt(max - 1) gives 0..max-2, so the size is 2..max; at y 96 it is always 2.
        int size = 2 + random.nextInt(maxSize(origin.getY()) - 1);
        List<BlockPos> veins = new ArrayList<>();
        List<BlockPos> frontier = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        frontier.add(origin.immutable());
        while (!frontier.isEmpty() && veins.size() < size) {
            BlockPos pos = frontier.remove(random.nextInt(frontier.size()));
            // seen drops repeats, since one cell can be queued by several neighbours. The >> 4
            // tests keep the pocket inside the origin's chunk.
            if (!seen.add(pos)
                    || pos.getX() >> 4 != origin.getX() >> 4
                    || pos.getZ() >> 4 != origin.getZ() >> 4
                    || pos.getY() < -56 || pos.getY() > 96
                    || !level.ensureCanWrite(pos)
                    || !stone(level.getBlockState(pos))) {
                continue;
            }
            boolean adjacent = false;
            for (Direction direction : Direction.values()) {
                // Only silver already in the world counts. Pocket cells are written after the
                // loop, so chosen cells may touch each other.
                if (level.getBlockState(pos.relative(direction)).is(EssenceOfLightning.SILVER_ORE.get())) {
                    adjacent = true;
                    break;
                }
            }
            if (adjacent) {
                continue;
            }
            veins.add(pos);
            for (Direction direction : Direction.values()) {
                if (pos.relative(direction).distManhattan(origin) <= 4) {
                    frontier.add(pos.relative(direction));
                }
            }
        }
        // A pocket whose frontier ran out before reaching the size leaves the world unchanged.
        if (veins.size() != size) {
            return false;
        }
        for (BlockPos pos : veins) {
            // UPDATE_CLIENTS sends the change to clients without updating neighboring blocks.
            level.setBlock(pos, EssenceOfLightning.SILVER_ORE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return true;
    }

    @Override
    public MapCodec<SilverOreFeature> codec() {
        return CODEC;
    }
}

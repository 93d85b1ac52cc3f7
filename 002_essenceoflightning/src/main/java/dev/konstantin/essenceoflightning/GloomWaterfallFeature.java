/*
 * Builds a waterfall in the Gloom dimension during world generation. place looks for an air column
 * of 10 to 64 blocks above a gloom dirt or stone base, capped by a gloom stone lip that is boxed
 * in by gloom stone. plan then maps every block change: a walled, round water basin, air above it,
 * a falling water column, a source at the lip and a small quartelite vein under the basin. Every
 * target is checked before anything is written, so any failed check returns false with the world
 * untouched. Once the blocks are written, a water tick is scheduled at the lip and a school of
 * fish is spawned.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluids;

/**
 * The no-argument constructor wires in Gloofish::spawnWaterfallSchool, and the codec always
 * rebuilds that default.
 */
public record GloomWaterfallFeature(GloomLakeFeature.SchoolSpawner schoolSpawner) implements Feature {
    public GloomWaterfallFeature() {
        this(Gloofish::spawnWaterfallSchool);
    }
    public static final MapCodec<GloomWaterfallFeature> CODEC = MapCodec.unit(new GloomWaterfallFeature());

    @Override
    public MapCodec<GloomWaterfallFeature> codec() {
        return CODEC;
    }

    /**
     * The basin is every column with x²+z² ≤ 16 (49 columns), four blocks deep from the base down
     * to base-3, which makes 196 blocks. The LinkedHashMap keeps first-insertion order, but later
     * puts replace earlier values. For example, the falling column overwrites the air cleared at
     * the centre, at heights 1 and 2. With drop 12, falling water fills y+1 to y+11 and the source
     * sits at y+12, the lip.
     */
    public static Map<BlockPos, BlockState> plan(BlockPos base, int drop, RandomSource random) {
        Set<BlockPos> basin = new HashSet<>();
        Map<BlockPos, BlockState> changes = new LinkedHashMap<>();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                if (x * x + z * z > 16) {
                    continue;
                }
                for (int y = 0; y < 4; y++) {
                    basin.add(base.offset(x, -y, z));
                }
            }
        }
        for (BlockPos pos : basin) {
            for (Direction side : Direction.values()) {
                BlockPos neighbor = pos.relative(side);
                // Walls the basin with gloom stone on every side and below, but not above the base
                // height, so the basin stays open at the top.
                if (neighbor.getY() <= base.getY() && !basin.contains(neighbor)) {
                    changes.put(neighbor, EssenceOfLightning.GLOOM_STONE.get().defaultBlockState());
                }
            }
        }
        basin.forEach(pos -> changes.put(pos, Blocks.WATER.defaultBlockState()));
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                if (x * x + z * z > 16) {
                    continue;
                }
                for (int y = 1; y <= 2; y++) {
                    changes.put(base.offset(x, y, z), Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
        for (int y = 1; y < drop; y++) {
            changes.put(
                base.above(y),
                Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 8)
            );
        }
        changes.put(base.above(drop), Blocks.WATER.defaultBlockState());

        var directions = new ArrayList<>(List.of(
            new BlockPos(1, 0, 0),
            new BlockPos(-1, 0, 0),
            new BlockPos(0, 0, 1),
            new BlockPos(0, 0, -1)
        ));
        // A Fisher-Yates shuffle, so the vein spreads in random directions.
        for (int i = 3; i > 0; i--) {
            Collections.swap(directions, i, random.nextInt(i + 1));
        }
        // veinSize is 1 to 5. The centre ore sits at base-5, one below the wall floor, and
        // veinSize-1 shuffled neighbours join it. veinSize 3 gives the centre plus the first two
        // directions, and the largest size uses all four.
        int veinSize = 1 + random.nextInt(5);
        changes.put(base.below(5), EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState());
        for (int i = 0; i < veinSize - 1; i++) {
            changes.put(
                base.below(5).offset(directions.get(i)),
                EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState()
            );
        }
        return changes;
    }

    /**
     * Only air, gloom dirt, gloom stone and quartelite ore may be overwritten; any other block at
     * a planned position, water included, cancels the feature.
     */
    private static boolean natural(BlockState state) {
        return state.isAir()
            || state.is(EssenceOfLightning.GLOOM_DIRT.get())
            || state.is(EssenceOfLightning.GLOOM_STONE.get())
            || state.is(EssenceOfLightning.QUARTELITE_ORE.get());
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator ignored, RandomSource random, BlockPos origin) {
        if (!GloomRules.active(level.getLevel()) || !level.getBlockState(origin).isAir()) {
            return false;
        }
        BlockPos base = origin.below();
        // This keeps the ore at base-5 above the minimum height. With a minimum of -64, the base
        // must be at -57 or higher, which puts the ore at -62.
        if (base.getY() - 6 <= level.getMinY()) {
            return false;
        }
        if (!level.getBlockState(base).is(EssenceOfLightning.GLOOM_DIRT.get())
            && !level.getBlockState(base).is(EssenceOfLightning.GLOOM_STONE.get())) {
            return false;
        }
        // drop ends at the first height above the base that is not air, that cannot be written, or
        // that passes the limit. With air from base+1 to base+15 and stone at base+16, drop is 16.
        // A drop of 65 means the column was still open at 64 and is too tall.
        int drop = 1;
        while (drop <= 64
            && base.getY() + drop < level.getMaxY() - 1
            && GloomWorldgenBounds.canWrite(level, base.above(drop))
            && level.getBlockState(base.above(drop)).isAir()) {
            drop++;
        }
        if (drop < 10 || drop > 64) {
            return false;
        }
        BlockPos lip = base.above(drop);
        // The lip must itself be gloom stone, with gloom stone above it and on all four sides. The
        // source placed there is then open only downward.
        for (Direction side : List.of(Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            BlockPos pos = lip.relative(side);
            if (!GloomWorldgenBounds.canWrite(level, pos)
                || !level.getBlockState(pos).is(EssenceOfLightning.GLOOM_STONE.get())) {
                return false;
            }
        }
        if (!level.getBlockState(lip).is(EssenceOfLightning.GLOOM_STONE.get())) {
            return false;
        }
        // Four points inside the basin, 3 blocks out and 3 down, must already be air, so the site
        // has to sit over an existing cavity.
        for (BlockPos pos : List.of(
            base.offset(3, -3, 0),
            base.offset(-3, -3, 0),
            base.offset(0, -3, 3),
            base.offset(0, -3, -3)
        )) {
            if (!GloomWorldgenBounds.canWrite(level, pos) || !level.getBlockState(pos).isAir()) {
                return false;
            }
        }
        // Every planned position is checked before any block is set, so a rejection never leaves a
        // half-built waterfall.
        var changes = plan(base, drop, random);
        for (BlockPos pos : changes.keySet()) {
            if (!GloomWorldgenBounds.canWrite(level, pos) || !natural(level.getBlockState(pos))) {
                return false;
            }
        }
        for (var entry : changes.entrySet()) {
            // UPDATE_CLIENTS sends the change to clients without neighbour updates, so the
            // explicit scheduled tick at the lip is what starts the water flowing.
            level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_CLIENTS);
        }
        level.scheduleTick(lip, Fluids.WATER, 1);
        schoolSpawner.spawn(level, base, 7, 7, random);
        return true;
    }
}

/*
 * World generation feature that carves a winding tunnel from a buried gloom stone point to the
 * nearest open air and ends it in an oval chamber, then decorates the result. place picks the
 * start, finds the shortest horizontal entrance, builds the full set of positions to hollow out,
 * and checks every one of them before changing any block, so a failed check leaves the world
 * untouched. Only after that does it carve cave air, swap wall stone for ore, hang roots and seed
 * mushrooms, all drawing from the same random source.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public record GloomCaveFeature() implements Feature {
    public static final MapCodec<GloomCaveFeature> CODEC =
            MapCodec.unit(new GloomCaveFeature());

    @Override
    public MapCodec<GloomCaveFeature> codec() { return CODEC; }

    /**
     * Returns the cells of an ellipsoid around c with horizontal radii rx and rz and a vertical
     * radius of 3, centred one block above c, so dy runs from -2 to 4; dy = -2 fits only at dx =
     * dz = 0. Insertion order is kept so that later random picks follow a fixed order.
     */
    public static Set<BlockPos> chamber(BlockPos c, int rx, int rz) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                for (int dy = -2; dy <= 4; dy++) {
                    double normal = (double) dx * dx / (rx * rx)
                            + (double) dz * dz / (rz * rz)
                            + (dy - 1) * (dy - 1) / 9.0;
                    if (normal <= 1.0) positions.add(c.offset(dx, dy, dz));
                }
            }
        }
        return positions;
    }

    /**
     * Blocks the cave may replace or run into; any other block ends the entrance search in that
     * direction and aborts the carve.
     */
    private static boolean natural(BlockState state) {
        return state.isAir() || state.is(EssenceOfLightning.GLOOM_STONE.get())
                || state.is(EssenceOfLightning.GLOOM_DIRT.get())
                || state.is(EssenceOfLightning.QUARTELITE_ORE.get());
    }

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        if (!GloomRules.active(level.getLevel())) return false;
        // base lies 4 to 10 blocks below origin.
        BlockPos base = origin.below(4 + random.nextInt(7));
        if (base.getY() < 20 || !level.getBlockState(base).is(EssenceOfLightning.GLOOM_STONE.get())) return false;

        Direction entrance = null;
        int length = 0;
        // For each direction, walks 5 to 20 blocks out and stops at the first spot with air above
        // air, or at an unwritable or foreign block. The shortest distance found wins, and on a
        // tie the direction checked first is kept.
        for (Direction horizontal : Direction.Plane.HORIZONTAL) {
            for (int step = 5; step <= 20; step++) {
                BlockPos candidate = base.relative(horizontal, step);
                if (!GloomWorldgenBounds.canWrite(level, candidate)) break;
                if (!natural(level.getBlockState(candidate))) break;
                if (level.getBlockState(candidate).isAir()
                        && level.getBlockState(candidate.above()).isAir()
                        && (entrance == null || step < length)) {
                    entrance = horizontal;
                    length = step;
                    break;
                }
            }
        }
        if (entrance == null) return false;

        // The chamber centre sits 18 to 26 blocks behind base, on the side opposite the entrance,
        // with radii of 4 to 6 and 4 to 5.
        int chamber = 18 + random.nextInt(9);
        Direction perpendicular = entrance.getClockWise();
        Set<BlockPos> occupied = chamber(base.relative(entrance.getOpposite(), chamber),
                4 + random.nextInt(3), 4 + random.nextInt(2));
        // The tunnel is 3 wide and 4 tall and runs from the chamber centre to the entrance. Behind
        // base it sways sideways by round(2·sin(π·-step/chamber)); with chamber 20, step -10
        // shifts it 2 blocks, while steps 0 and -20 shift it none, so both ends line up.
        for (int step = -chamber; step <= length; step++) {
            int wave = step < 0 ? (int) Math.round(2.0 * Math.sin(Math.PI * -step / chamber)) : 0;
            BlockPos axis = base.relative(entrance, step).relative(perpendicular, wave);
            for (int side = -1; side <= 1; side++) {
                for (int up = 0; up <= 3; up++) {
                    occupied.add(axis.relative(perpendicular, side).above(up));
                }
            }
        }

        // Any cell too close to the world bottom, unwritable, foreign or holding fluid cancels the
        // whole cave before a single block is set.
        for (BlockPos position : occupied) {
            if (position.getY() <= level.getMinY() + 5
                    || !GloomWorldgenBounds.canWrite(level, position)
                    || !natural(level.getBlockState(position))
                    || !level.getFluidState(position).isEmpty()) return false;
        }

        List<BlockPos> lodeReplacements = new ArrayList<>();
        List<BlockPos> ceiling = new ArrayList<>();
        List<BlockPos> floor = new ArrayList<>();
        // Collects cells with stone directly above (ceiling) or below (floor), plus side stone
        // touching the cave, listing each wall block once.
        for (BlockPos position : occupied) {
            BlockPos up = position.above();
            if (!occupied.contains(up) && GloomWorldgenBounds.canWrite(level, up)
                    && level.getBlockState(up).is(EssenceOfLightning.GLOOM_STONE.get())) {
                ceiling.add(position);
            }
            if (!occupied.contains(position.below())
                    && level.getBlockState(position.below()).is(EssenceOfLightning.GLOOM_STONE.get())) {
                floor.add(position);
            }
            for (Direction horizontal : Direction.Plane.HORIZONTAL) {
                BlockPos neighbour = position.relative(horizontal);
                if (!occupied.contains(neighbour)
                        && GloomWorldgenBounds.canWrite(level, neighbour)
                        && level.getBlockState(neighbour).is(EssenceOfLightning.GLOOM_STONE.get())
                        && !lodeReplacements.contains(neighbour)) {
                    lodeReplacements.add(neighbour);
                }
            }
        }
        // With fewer than 3 side stone blocks, nothing is placed.
        if (lodeReplacements.size() < 3) return false;

        // UPDATE_CLIENTS sends the change to clients without neighbour updates.
        for (BlockPos position : occupied) level.setBlock(position, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Each pick removes its position from the list, so ore never lands twice on the same wall
        // block.
        for (int i = 0, quota = GloomLakeFeature.caveOreSize(random); i < quota; i++) {
            level.setBlock(lodeReplacements.remove(random.nextInt(lodeReplacements.size())),
                    EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Roots go into 3 to 7 distinct carved cells just under a stone ceiling, capped by how
        // many such cells exist.
        for (int i = 0, roots = Math.min(ceiling.size(), 3 + random.nextInt(5)); i < roots; i++) {
            level.setBlock(ceiling.remove(random.nextInt(ceiling.size())),
                    EssenceOfLightning.GLOOM_ROOTS.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        if (!floor.isEmpty()) {
            // Places 1 to 3 mushrooms on shuffled floor cells within distance squared 12 of a
            // random focus cell. The shuffle uses a java.util.Random seeded from the feature's
            // random source, so the outcome still follows from that source. Each mushroom gets a
            // tick scheduled 20 ticks later.
            BlockPos focus = floor.get(random.nextInt(floor.size()));
            int clusters = 1 + random.nextInt(3), placed = 0;
            Collections.shuffle(floor, new Random(random.nextLong()));
            for (BlockPos position : floor) {
                if (placed < clusters && position.distSqr(focus) <= 12.0
                        && level.getBlockState(position).isAir()) {
                    placed++;
                    level.setBlock(position, EssenceOfLightning.WHITE_MUSHROOM.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    level.scheduleTick(position, EssenceOfLightning.WHITE_MUSHROOM.get(), 20);
                }
            }
        }
        return true;
    }
}

package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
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

/**
 * A deep oval pond of the Gloom, lined with gloom stone, with quartelite
 * under it and sometimes a second pond joined to it by a water tunnel.
 */
public record GloomLakeFeature(SchoolSpawner schoolSpawner) implements Feature {
    public GloomLakeFeature() {
        this(Gloofish::spawnSchool);
    }

    /**
     * The feature has no settings, so the codec always yields a fresh instance with the default
     * spawner.
     */
    public static final MapCodec<GloomLakeFeature> CODEC = MapCodec.unit(new GloomLakeFeature());

    public static final int DEPTH = 15;

    @Override
    public MapCodec<GloomLakeFeature> codec() {
        return CODEC;
    }

    /** How far down the pond reaches at {@code dx,dz} from the centre. */
    public static int depthAt(int dx, int dz, int rx, int rz) {
        // Normalised ellipse distance; for example, dx=5, rx=10, dz=0 gives 0.25, so depth is
        // ceil(15*sqrt(0.75)) = 13.
        double r2 = (double) dx * dx / (rx * rx) + (double) dz * dz / (rz * rz);
        // Cells outside the ellipse get 0; cells on the rim still get depth 1 so the outline stays
        // water.
        return r2 > 1.0 ? 0 : Math.max(1, (int) Math.ceil(DEPTH * Math.sqrt(1 - r2)));
    }

    /**
     * The whole lake as a set of block changes, keyed by absolute position,
     * seeded from the origin.
     */
    public static Map<BlockPos, BlockState> plan(BlockPos origin, int rx, int rz) {
        // Seeding from the position makes the same origin always give the same lake.
        return plan(origin, rx, rz, RandomSource.create(origin.asLong()));
    }

    public static Map<BlockPos, BlockState> plan(BlockPos origin, int rx, int rz, RandomSource random) {
        Set<BlockPos> water = new HashSet<>();
        Map<BlockPos, BlockState> changes = new LinkedHashMap<>();
        for (int x = -rx; x <= rx; x++) {
            for (int z = -rz; z <= rz; z++) {
                int depth = depthAt(x, z, rx, rz);
                if (depth == 0) {
                    continue;
                }
                for (int y = 0; y < depth; y++) {
                    water.add(origin.offset(x, -y, z));
                }
            }
        }
        // A shell of gloom stone around and under the hollow, no higher
        // than the surface, so the water cannot leak.
        for (BlockPos pos : water) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = pos.relative(direction);
                // Neighbours above the surface get no stone, so the lake stays open at the top.
                if (neighbour.getY() > origin.getY() || water.contains(neighbour)) {
                    continue;
                }
                changes.put(neighbour, EssenceOfLightning.GLOOM_STONE.get().defaultBlockState());
            }
        }

        // Three blocks of air above the pond.
        for (int x = -rx; x <= rx; x++) {
            for (int z = -rz; z <= rz; z++) {
                if (depthAt(x, z, rx, rz) == 0) {
                    continue;
                }
                for (int y = 1; y <= 3; y++) {
                    // The air comes after the stone so that it overwrites any stone placed above
                    // the water at the rim.
                    changes.put(origin.offset(x, y, z), Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }
        for (BlockPos pos : water) {
            // Water is written last so it wins over stone and air at the same positions.
            changes.put(pos, Blocks.WATER.defaultBlockState());
        }

        // A small quartelite deposit in the stone under the deepest point.
        List<BlockPos> cells = new ArrayList<>(List.of(
                new BlockPos(1, 0, 0), new BlockPos(-1, 0, 0),
                new BlockPos(0, 0, 1), new BlockPos(0, 0, -1)));
        // A Fisher-Yates shuffle, so the extra ore blocks go to random sides of the centre.
        for (int i = cells.size() - 1; i > 0; i--) {
            Collections.swap(cells, i, random.nextInt(i + 1));
        }
        int deposit = depositSize(random);
        // 15 below the origin lies just under the deepest water, whose 15 blocks reach 14 down, in
        // the shell's bottom stone.
        changes.put(origin.below(DEPTH), EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState());
        for (int i = 0; i < deposit - 1; i++) {
            changes.put(origin.below(DEPTH).offset(cells.get(i)),
                    EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState());
        }
        return changes;
    }

    /** One block 55 times in 100, two 40 times, three 5 times. */
    public static int depositSize(RandomSource random) {
        int roll = random.nextInt(100);
        return roll < 55 ? 1 : roll < 95 ? 2 : 3;
    }

    /** One block, or two one time in four. */
    public static int caveOreSize(RandomSource random) {
        return random.nextInt(4) == 0 ? 2 : 1;
    }

    /**
     * A second, smaller pond beside a lake, the water tunnel leading to it,
     * and all the block changes for both.
     */
    public record Connection(BlockPos other, int radiusX, int radiusZ,
            Map<BlockPos, BlockState> states, Set<BlockPos> tunnel) {
    }

    public static Connection connection(BlockPos origin, int rx, int rz, Direction direction, RandomSource random) {
        final int otherRadius = 7;
        // The second pond's centre sits past the first rim plus its own radius plus a four-block
        // gap; for example, rx=12 gives run 23.
        int run = (direction.getAxis() == Direction.Axis.X ? rx : rz) + otherRadius + 4;
        BlockPos other = origin.relative(direction, run);
        Map<BlockPos, BlockState> changes = new LinkedHashMap<>();
        changes.putAll(plan(other, otherRadius, otherRadius, random));

        LinkedHashSet<BlockPos> tunnel = new LinkedHashSet<>();
        Direction side = direction.getClockWise();
        for (int step = 0; step <= run; step++) {
            double arc = step * Math.PI / run;
            // The tunnel bows sideways by up to one block, the sine peaking at the midpoint.
            int bowOffset = (int) Math.round(Math.sin(arc));
            BlockPos centre = origin.relative(direction, step).relative(side, bowOffset).below(7);
            // Every seventh step (4, 11, 18...) narrows to one block wide, while the tunnel is
            // otherwise 3 by 3.
            int half = step % 7 == 4 ? 0 : 1;
            for (int s = -half; s <= half; s++) {
                for (int dy = -1; dy <= 1; dy++) {
                    tunnel.add(centre.relative(side, s).above(dy));
                }
            }
        }
        for (BlockPos pos : tunnel) {
            for (Direction direction2 : Direction.values()) {
                BlockPos neighbour = pos.relative(direction2);
                // The walls leave the pond water alone, so the tunnel opens into the second pond.
                if (tunnel.contains(neighbour) || changes.getOrDefault(neighbour, Blocks.AIR.defaultBlockState()).is(Blocks.WATER)) {
                    continue;
                }
                changes.put(neighbour, EssenceOfLightning.GLOOM_STONE.get().defaultBlockState());
            }
        }
        for (BlockPos pos : tunnel) {
            changes.put(pos, Blocks.WATER.defaultBlockState());
        }
        // A little quartelite in the tunnel wall, away from both ponds.
        List<BlockPos> edges = new ArrayList<>();
        for (BlockPos pos : tunnel) {
            for (Direction side2 : Direction.Plane.HORIZONTAL) {
                BlockPos neighbour = pos.relative(side2);
                // Ore only goes in horizontal wall stone at least five below the surface and
                // outside both ponds' radii.
                if (tunnel.contains(neighbour) || neighbour.getY() >= origin.getY() - 4
                        || neighbour.distSqr(origin) <= rx * rx || neighbour.distSqr(other) <= otherRadius * otherRadius
                        || !changes.getOrDefault(neighbour, Blocks.AIR.defaultBlockState()).is(EssenceOfLightning.GLOOM_STONE.get())
                        || edges.contains(neighbour)) {
                    continue;
                }
                edges.add(neighbour);
            }
        }
        int veins = caveOreSize(random);
        for (int placed = 0; placed < veins && !edges.isEmpty(); placed++) {
            changes.put(edges.remove(random.nextInt(edges.size())),
                    EssenceOfLightning.QUARTELITE_ORE.get().defaultBlockState());
        }
        // The second pond always has radius 7 on both axes.
        return new Connection(other, otherRadius, otherRadius, changes, Set.copyOf(tunnel));
    }

    private static boolean natural(BlockState state) {
        return state.isAir() || state.is(EssenceOfLightning.GLOOM_STONE.get())
                || state.is(EssenceOfLightning.GLOOM_DIRT.get())
                || state.is(EssenceOfLightning.QUARTELITE_ORE.get());
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        if (!GloomRules.active(level.getLevel())) {
            return false;
        }
        BlockPos below = pos.below();
        // Keeps the whole lake, its shell and the ore beneath it, plus the air above, inside the
        // build height.
        if (below.getY() - DEPTH - 2 <= level.getMinY() || below.getY() + 4 >= level.getMaxY()) {
            return false;
        }
        if (!(level.getBlockState(pos).isAir()
                && (level.getBlockState(below).is(EssenceOfLightning.GLOOM_DIRT.get())
                || level.getBlockState(below).is(EssenceOfLightning.GLOOM_STONE.get())))) {
            return false;
        }
        int rx = 10 + random.nextInt(5);
        int rz = 7 + random.nextInt(3);
        // A coin flip swaps the radii, so the long axis is X or Z.
        if (!random.nextBoolean()) {
            int tmp = rx;
            rx = rz;
            rz = tmp;
        }
        // At least three of four points under the rim must be solid ground.
        int supported = 0;
        for (BlockPos support : List.of(below.offset(rx - 2, -3, 0), below.offset(-rx + 2, -3, 0),
                below.offset(0, -3, rz - 2), below.offset(0, -3, -rz + 2))) {
            if (GloomWorldgenBounds.canWrite(level, support) && !level.getBlockState(support).isAir()) {
                supported++;
            }
        }
        if (supported < 3) {
            return false;
        }
        // The same random source keeps shaping the ponds, so the order of the draws sets the
        // result.
        Map<BlockPos, BlockState> changes = plan(below, rx, rz, random);
        Connection link = null;
        // One lake in five tries to join a second pond, in a fixed order of
        // directions that depends on where the lake sits in its chunk,
        // taking the first whose blocks are all writable natural ground.
        if (random.nextInt(5) == 0) {
            boolean atNegativeX = Math.floorMod(below.getX(), 16) < 8;
            Direction[] order = atNegativeX
                    ? new Direction[] { Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH }
                    : new Direction[] { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH };
            for (Direction direction : order) {
                Connection attempt = connection(below, rx, rz, direction, random);
                boolean fits = true;
                for (BlockPos cell : attempt.states().keySet()) {
                    if (!GloomWorldgenBounds.canWrite(level, cell) || !natural(level.getBlockState(cell))) {
                        fits = false;
                        break;
                    }
                }
                if (fits) {
                    link = attempt;
                    break;
                }
            }
            if (link != null) {
                // The lake's water is kept except where the tunnel runs.
                for (Map.Entry<BlockPos, BlockState> change : link.states().entrySet()) {
                    // Tunnel walls or the second pond must not turn the first lake's water into
                    // stone.
                    if (changes.getOrDefault(change.getKey(), Blocks.AIR.defaultBlockState()).is(Blocks.WATER)
                            && !link.tunnel().contains(change.getKey())) {
                        continue;
                    }
                    changes.put(change.getKey(), change.getValue());
                }
            }
        }
        // All or nothing: one unwritable or unnatural cell aborts the whole lake before any block
        // is set.
        for (BlockPos cell : changes.keySet()) {
            if (!GloomWorldgenBounds.canWrite(level, cell) || !natural(level.getBlockState(cell))) {
                return false;
            }
        }
        // Flag 2: send to clients, no neighbour updates.
        for (Map.Entry<BlockPos, BlockState> change : changes.entrySet()) {
            level.setBlock(change.getKey(), change.getValue(), Block.UPDATE_CLIENTS);
        }
        // Fish spawn only after the blocks are placed, so the water already exists.
        schoolSpawner.spawn(level, below, rx, rz, random);
        if (link != null) {
            schoolSpawner.spawn(level, link.other(), link.radiusX(), link.radiusZ(), random);
        }
        return true;
    }

    /** Places a school of fish in a freshly made pond. */
    @FunctionalInterface
    public interface SchoolSpawner {
        void spawn(WorldGenLevel level, BlockPos below, int rx, int rz, RandomSource random);
    }
}

/*
 * Checks the Gloom's generated features and the white mushroom by calling each directly on terrain
 * laid by fill. Each place call gets a null second argument and a seeded RandomSource, so the same
 * seed always yields the same layout. Each feature test checks both a successful placement and a
 * refused one: wrong ground, no opening, too short a drop or the wrong dimension. The tree test
 * scans columns for positions of each kind and asks the placement modifier about them, and the
 * mushroom test ticks a level with a player and two Gloomans.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.phys.AABB;

class GloomWorldgenTest {
    /**
     * A fresh level per call keeps one test's terrain out of the next.
     */
    private static ServerLevel gloom() {
        return new ServerLevel(Host.level().getLevel().getServer(), GloomPortals.GLOOM);
    }

    /** Fills the box as generation does, without updates. */
    private static void fill(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        // Flag 18 combines UPDATE_CLIENTS (2) and UPDATE_KNOWN_SHAPE (16), so no neighbour updates
        // fire; immutable() is needed because betweenClosed reuses one mutable position for every
        // step.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) level.setBlock(pos.immutable(), block.defaultBlockState(), 18);
    }

    private static int count(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        int count = 0;
        // Both corners are included; reading needs no immutable copy because each position is used
        // before the iterator moves on.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) if (level.getBlockState(pos).is(block)) count++;
        return count;
    }

    private static List<Gloofish> fish(ServerLevel level) {
        // The box spans x and z from -64 to 64 and heights from -64 to 320, wide enough to take in
        // every fish these tests spawn.
        return level.getEntitiesOfClass(Gloofish.class, new AABB(-64, -64, -64, 64, 320, 64));
    }

    @Test
    void lakeOnGloomGroundIsDugWithOreUnderItsDeepestWaterAndGetsFish() {
        ServerLevel gloom = gloom();
        // Gloom stone from y 40 to 62 under a single dirt layer at 63 across a 51 by 51 square;
        // the lake is placed at 64, just above the dirt.
        fill(gloom, new BlockPos(-25, 40, -25), new BlockPos(25, 62, 25), EssenceOfLightning.GLOOM_STONE.get());
        fill(gloom, new BlockPos(-25, 63, -25), new BlockPos(25, 63, 25), EssenceOfLightning.GLOOM_DIRT.get());
        GloomLakeFeature lake = new GloomLakeFeature();
        assertTrue(lake.place(gloom, null, RandomSource.create(1L), new BlockPos(0, 64, 0)));
        // Water reaches the dirt surface at 63 and down to 49, with quartelite ore directly under
        // that deepest water at 48, and the air at 65 above is left open.
        assertTrue(gloom.getBlockState(new BlockPos(0, 63, 0)).is(Blocks.WATER));
        assertTrue(gloom.getBlockState(new BlockPos(0, 49, 0)).is(Blocks.WATER));
        assertTrue(gloom.getBlockState(new BlockPos(0, 48, 0)).is(EssenceOfLightning.QUARTELITE_ORE.get()));
        assertTrue(gloom.getBlockState(new BlockPos(0, 65, 0)).isAir());
        assertTrue(fish(gloom).size() >= 3);
        // Every fish must sit in water, not only the three counted above.
        for (Gloofish fish : fish(gloom)) assertTrue(gloom.getFluidState(fish.blockPosition()).is(FluidTags.WATER));

        // Not on gloom ground, or not in the Gloom: nothing.
        assertFalse(lake.place(gloom, null, RandomSource.create(1L), new BlockPos(40, 64, 40)));
        ServerLevel overworld = gloom.getServer().overworld();
        // Gloom stone up to 63 gives the overworld the same ground, so the refusal that follows
        // comes from the dimension alone.
        fill(overworld, new BlockPos(-25, 40, -25), new BlockPos(25, 63, 25), EssenceOfLightning.GLOOM_STONE.get());
        assertFalse(lake.place(overworld, null, RandomSource.create(1L), new BlockPos(0, 64, 0)));
    }

    @Test
    void caveOpensIntoTheHillsideWithOreRootsAndWhiteMushrooms() {
        ServerLevel gloom = gloom();
        // The solid block ends at x 10, leaving open air from x 11 eastward: the hillside the cave
        // at (0, 60, 0) opens into.
        fill(gloom, new BlockPos(-40, 30, -30), new BlockPos(10, 70, 30), EssenceOfLightning.GLOOM_STONE.get());
        GloomCaveFeature cave = new GloomCaveFeature();
        assertTrue(cave.place(gloom, null, RandomSource.create(3L), new BlockPos(0, 60, 0)));
        // The counting box reaches x 12, two blocks past the stone, to include blocks placed at
        // the cave mouth.
        BlockPos from = new BlockPos(-40, 30, -30), to = new BlockPos(12, 70, 30);
        assertTrue(count(gloom, from, to, Blocks.CAVE_AIR) > 300);
        assertTrue(count(gloom, from, to, EssenceOfLightning.QUARTELITE_ORE.get()) >= 1);
        assertTrue(count(gloom, from, to, EssenceOfLightning.GLOOM_ROOTS.get()) >= 3);
        assertTrue(count(gloom, from, to, EssenceOfLightning.WHITE_MUSHROOM.get()) >= 1);
        // Solid all around: no way in, no cave.
        fill(gloom, new BlockPos(11, 30, -30), new BlockPos(40, 70, 30), EssenceOfLightning.GLOOM_STONE.get());
        assertFalse(cave.place(gloom, null, RandomSource.create(3L), new BlockPos(30, 60, 0)));
    }

    @Test
    void waterfallFallsFromAStoneLipIntoABasinOverAVein() {
        ServerLevel gloom = gloom();
        // A dirt floor at 40 and a stone lip at 55 to 56 leave 14 air blocks (41 to 54) for the
        // fall; the feature is placed just above the floor.
        fill(gloom, new BlockPos(-6, 40, -6), new BlockPos(6, 40, 6), EssenceOfLightning.GLOOM_DIRT.get());
        fill(gloom, new BlockPos(-6, 55, -6), new BlockPos(6, 56, 6), EssenceOfLightning.GLOOM_STONE.get());
        GloomWaterfallFeature waterfall = new GloomWaterfallFeature();
        assertTrue(waterfall.place(gloom, null, RandomSource.create(5L), new BlockPos(0, 41, 0)));
        // Level 0 marks a source block set into the lip at 55; level 8 at 50 is falling water in
        // the column below.
        assertEquals(0, gloom.getBlockState(new BlockPos(0, 55, 0)).getValue(LiquidBlock.LEVEL));
        assertEquals(8, gloom.getBlockState(new BlockPos(0, 50, 0)).getValue(LiquidBlock.LEVEL));
        // The basin is dug below the dirt floor; at its centre gloom stone at 36 covers the ore at
        // 35.
        assertTrue(gloom.getBlockState(new BlockPos(3, 37, 0)).is(Blocks.WATER));
        assertTrue(gloom.getBlockState(new BlockPos(0, 36, 0)).is(EssenceOfLightning.GLOOM_STONE.get()));
        assertTrue(gloom.getBlockState(new BlockPos(0, 35, 0)).is(EssenceOfLightning.QUARTELITE_ORE.get()));
        assertTrue(fish(gloom).size() >= 4);
        // A drop under 10 blocks is refused.
        fill(gloom, new BlockPos(20, 40, -6), new BlockPos(32, 40, 6), EssenceOfLightning.GLOOM_DIRT.get());
        fill(gloom, new BlockPos(20, 49, -6), new BlockPos(32, 50, 6), EssenceOfLightning.GLOOM_STONE.get());
        assertFalse(waterfall.place(gloom, null, RandomSource.create(5L), new BlockPos(26, 41, 0)));
    }

    @Test
    void treesStayOutOfClearingsAndTheirMargin() {
        ServerLevel level = Host.level().getLevel();
        PlacementContext context = new PlacementContext(level);
        // -1 means no x of that kind has been found yet.
        int inside = -1, margin = -1, outside = -1;
        // Scans x from 0 to 255 along z 40 and stops as soon as one x of each kind is known.
        for (int x = 0; x < 256 && (inside < 0 || margin < 0 || outside < 0); x++) {
            boolean clearing = GloomClearings.isClearing(level.getSeed(), x, 40);
            boolean excluded = GloomClearings.excludesTree(level.getSeed(), x, 40, 3);
            if (clearing && inside < 0) inside = x;
            // A column excluded from trees but not inside a clearing lies in the margin set by the
            // 3 passed above.
            if (excluded && !clearing && margin < 0) margin = x;
            if (!excluded && outside < 0) outside = x;
        }
        // All three checks use the host level's seed and randomness, the same seed used to
        // classify the columns.
        assertFalse(GloomTreePlacement.INSTANCE.shouldPlace(context, level.getRandom(), new BlockPos(inside, 64, 40)));
        assertFalse(GloomTreePlacement.INSTANCE.shouldPlace(context, level.getRandom(), new BlockPos(margin, 64, 40)));
        assertTrue(GloomTreePlacement.INSTANCE.shouldPlace(context, level.getRandom(), new BlockPos(outside, 64, 40)));
    }

    @Test
    void whiteMushroomRevealsGloomansNearAPlayerForSixtyTicks() {
        ServerLevel gloom = gloom();
        BlockPos mushroom = new BlockPos(0, 64, 0);
        // Flag 2 sends the change to clients without neighbour updates.
        gloom.setBlock(mushroom, EssenceOfLightning.WHITE_MUSHROOM.get().defaultBlockState(), 2);
        Player player = new Player(gloom);
        // The mushroom is at x 0; the near Glooman at x -2 is 4 blocks from the player and the far
        // one at x -4 is 6 blocks away.
        player.setPos(2.0, 64.0, 0.5);
        gloom.addFreshEntity(player);
        Glooman near = EssenceOfLightning.GLOOMAN.get().create(gloom, EntitySpawnReason.TRIGGERED);
        Glooman far = EssenceOfLightning.GLOOMAN.get().create(gloom, EntitySpawnReason.TRIGGERED);
        near.setPos(-2.0, 64.0, 0.5);
        far.setPos(-4.0, 64.0, 0.5);
        gloom.addFreshEntity(near);
        gloom.addFreshEntity(far);
        while (gloom.getGameTime() < 20) gloom.tick();
        assertTrue(near.sporeRevealed(79));
        assertFalse(near.sporeRevealed(80));
        // The far Glooman is not revealed even at tick 20.
        assertFalse(far.sporeRevealed(20));

        // With the player gone the next check reveals nothing more.
        player.setPos(10.0, 64.0, 0.5);
        while (gloom.getGameTime() < 50) gloom.tick();
        // Ticking on to 50 with the player at x 10 leaves the end at 80; a check that still saw
        // the player would have pushed it past 80.
        assertFalse(near.sporeRevealed(80));
    }
}

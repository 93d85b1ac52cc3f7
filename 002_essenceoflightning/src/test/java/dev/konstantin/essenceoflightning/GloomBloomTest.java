/*
 * Checks the Gloom's night timing, the glow a player's flower gives nearby gloom dirt over time,
 * and the pollen that gloom roots put on a player. Each test uses fresh Gloom levels made on
 * Host's server and ticked by hand. Flowers count only through a place event posted with its
 * placer. Results are read from the level's saved flower record and from each dirt block's bloom
 * value.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;

class GloomBloomTest {
    private static ServerLevel gloom() {
        // Each call makes a new Gloom level object on the same server as Host's test level.
        return new ServerLevel(Host.level().getLevel().getServer(), GloomPortals.GLOOM);
    }

    /**
     * Ticks until the level's game time reaches the given absolute tick; if the time is already
     * there, nothing runs.
     */
    private static void ticks(ServerLevel level, long until) {
        while (level.getGameTime() < until) level.tick();
    }

    private static void plant(ServerLevel level, BlockPos pos, Block block, Player by) {
        level.setBlock(pos, block.defaultBlockState(), 3);
        // Posts the place event by hand, carrying the placer, because that event is how the flower
        // handler learns of a planting; passing null gives an event with no placer.
        BlockEvent.EntityPlaceEvent.BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, block.defaultBlockState(), by));
    }

    @Test
    void nightStrengthRisesAndFallsOnlyInTheGloom() {
        // Cycle 0 has its night from tick 3522 for 1800 ticks; cycle 2 has none.
        assertEquals(0F, GloomNight.strength(3521L));
        // Tick 3622 is 100 ticks into the night and gives half strength. Tick 4422 is 900 ticks
        // in, the middle, and gives full strength. Tick 5322 is 1800 ticks in, the end, and gives
        // 0.
        assertEquals(0.5F, GloomNight.strength(3622L));
        assertEquals(1F, GloomNight.strength(4422L));
        assertEquals(0F, GloomNight.strength(5322L));
        assertEquals(0F, GloomNight.strength(2 * GloomNight.CYCLE + 5000L));
        ServerLevel gloom = gloom();
        ServerLevel overworld = gloom.getServer().overworld();
        // Both levels are brought to 4422, full night by the figures above, yet the overworld
        // reads 0: the strength holds only in the Gloom.
        ticks(gloom, 4422);
        ticks(overworld, 4422);
        assertTrue(GloomNight.active(gloom));
        assertEquals(0F, GloomNight.strength(overworld));
    }

    @Test
    void poppyPlantedInTheGloomLightsGloomDirtWithinThreeAndFadesAway() {
        ServerLevel gloom = gloom();
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) gloom.setBlock(new BlockPos(x, 63, z), EssenceOfLightning.GLOOM_DIRT.get().defaultBlockState(), 3);
        Player player = new Player(gloom);
        gloom.addFreshEntity(player);
        plant(gloom, new BlockPos(0, 64, 0), Blocks.POPPY, player);
        assertEquals(1, gloom.getDataStorage().computeIfAbsent(GloomBloom.TYPE).flowers().size());

        List<Integer> under = new ArrayList<>(), edge = new ArrayList<>(), outside = new ArrayList<>();
        for (long time : new long[] { 200, 600, 3300, 3500, 3600 }) {
            ticks(gloom, time);
            under.add(gloom.getBlockState(new BlockPos(0, 63, 0)).getValue(GloomDirtBlock.BLOOM));
            // (3, 63, 0) lies 3 out along x. (3, 63, 1) is one further along z and never lights,
            // so reach is not measured by the larger axis alone.
            edge.add(gloom.getBlockState(new BlockPos(3, 63, 0)).getValue(GloomDirtBlock.BLOOM));
            outside.add(gloom.getBlockState(new BlockPos(3, 63, 1)).getValue(GloomDirtBlock.BLOOM));
        }
        // Bloom rises from 1 at tick 200 to 3 at 600, then fades through 2 and 1 to 0 by 3600; the
        // edge block follows the centre exactly.
        assertEquals(List.of(1, 3, 2, 1, 0), under);
        assertEquals(under, edge);
        assertEquals(List.of(0, 0, 0, 0, 0), outside);
        // Once its glow has faded, the flower is dropped from the saved record.
        assertTrue(gloom.getDataStorage().computeIfAbsent(GloomBloom.TYPE).flowers().isEmpty());
    }

    @Test
    void onlyAPlayersFlowerInTheGloomIsRecorded() {
        ServerLevel gloom = gloom();
        ServerLevel overworld = gloom.getServer().overworld();
        // Each planting misses one condition: a poppy in the overworld, stone instead of a flower,
        // and a poppy with no placer.
        plant(overworld, BlockPos.ZERO, Blocks.POPPY, new Player(overworld));
        plant(gloom, BlockPos.ZERO, Blocks.STONE, new Player(gloom));
        plant(gloom, BlockPos.ZERO.above(), Blocks.POPPY, null);
        assertTrue(gloom.getDataStorage().computeIfAbsent(GloomBloom.TYPE).flowers().isEmpty());
        assertTrue(overworld.getDataStorage().computeIfAbsent(GloomBloom.TYPE).flowers().isEmpty());
    }

    @Test
    void rootsCoatAPlayerWithPollenForThreeHundredTicksUntilWater() {
        ServerLevel gloom = gloom();
        BlockPos roots = new BlockPos(0, 65, 0);
        // The roots sit one block above the block the player stands in.
        gloom.setBlock(roots, EssenceOfLightning.GLOOM_ROOTS.get().defaultBlockState(), 3);
        Player player = new Player(gloom);
        player.setPos(0.5, 64.0, 0.5);
        gloom.addFreshEntity(player);
        ticks(gloom, 10);
        // After ticking to 10, the coat holds through tick 309 and is gone at 310, 300 ticks
        // later.
        assertTrue(GloomPollen.active(player, 309));
        assertFalse(GloomPollen.active(player, 310));
        // Water in the player's own block washes the coat off within one tick, so it reads
        // inactive even at tick 11.
        gloom.setBlock(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState(), 3);
        gloom.tick();
        assertFalse(GloomPollen.active(player, 11));
    }
}

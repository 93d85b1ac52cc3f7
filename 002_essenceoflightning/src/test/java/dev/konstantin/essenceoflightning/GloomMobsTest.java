/*
 * Covers the Gloom's two mobs, using fresh Gloom levels on Host's server ticked up to absolute
 * times. Gloomans answer only a survival player's hit, hunting that player unseen for a fixed
 * spell. They share group ids in batches of three across chained spawn data and spawn only on the
 * right floor. A gloofish bound to a lake has moves that would leave the lake blocked, and it is
 * kept when far from players.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class GloomMobsTest {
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

    @Test
    void hitByAPlayerAGloomanHuntsUnseenForThreeHundredTicks() {
        ServerLevel gloom = gloom();
        Glooman glooman = EssenceOfLightning.GLOOMAN.get().create(gloom, EntitySpawnReason.TRIGGERED);
        glooman.setPos(0.5, 64.0, 0.5);
        gloom.addFreshEntity(glooman);
        Player player = new Player(gloom);
        player.setPos(30.5, 64.0, 0.5);
        gloom.addFreshEntity(player);
        ticks(gloom, 10);
        // Magic damage lands, but with no player behind it the glooman takes no target and stays
        // visible.
        assertTrue(glooman.hurtServer(gloom, gloom.damageSources().magic(), 1F));
        assertNull(glooman.getTarget());
        assertFalse(glooman.isInvisible());

        ticks(gloom, 40);
        // A creative player's attack lands too, yet gives no target.
        Player creative = new GameTestHelper(gloom).makeMockPlayer(GameType.CREATIVE);
        assertTrue(glooman.hurtServer(gloom, gloom.damageSources().playerAttack(creative), 1F));
        assertNull(glooman.getTarget());

        ticks(gloom, 70);
        // A survival player's hit at tick 70, from 30 blocks away, makes that player the target
        // and turns the glooman invisible.
        assertTrue(glooman.hurtServer(gloom, gloom.damageSources().playerAttack(player), 1F));
        assertSame(player, glooman.getTarget());
        assertTrue(glooman.isInvisible());
        // Still hunting and unseen at 369; at 370, 300 ticks after the hit, the target and the
        // invisibility end together.
        ticks(gloom, 369);
        assertSame(player, glooman.getTarget());
        assertTrue(glooman.isInvisible());
        ticks(gloom, 370);
        assertNull(glooman.getTarget());
        assertFalse(glooman.isInvisible());
    }

    @Test
    void gloomansSpawnInTheGloomInGroupsOfAtMostThree() {
        ServerLevel gloom = gloom();
        List<UUID> groups = new ArrayList<>();
        SpawnGroupData data = null;
        // Each spawn is handed the data the previous one returned. The first three share a group
        // id and the fourth starts a new one.
        for (int i = 0; i < 4; i++) {
            Glooman glooman = EssenceOfLightning.GLOOMAN.get().create(gloom, EntitySpawnReason.CHUNK_GENERATION);
            data = glooman.finalizeSpawn(gloom, gloom.getCurrentDifficultyAt(BlockPos.ZERO), EntitySpawnReason.CHUNK_GENERATION, data);
            groups.add(glooman.group);
        }
        assertEquals(List.of(groups.get(0), groups.get(0), groups.get(0)), groups.subList(0, 3));
        assertNotEquals(groups.get(0), groups.get(3));

        BlockPos pos = new BlockPos(0, 64, 0);
        gloom.setBlock(pos.below(), EssenceOfLightning.GLOOM_DIRT.get().defaultBlockState(), 3);
        gloom.setBlock(new BlockPos(4, 62, 0), Blocks.WATER.defaultBlockState(), 3);
        // With gloom dirt underfoot and water nearby, the glooman may spawn; swapping only the
        // dirt for stone makes it refuse.
        assertTrue(Glooman.canSpawn(EssenceOfLightning.GLOOMAN.get(), gloom, EntitySpawnReason.CHUNK_GENERATION, pos, gloom.getRandom()));
        gloom.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Glooman.canSpawn(EssenceOfLightning.GLOOMAN.get(), gloom, EntitySpawnReason.CHUNK_GENERATION, pos, gloom.getRandom()));
    }

    @Test
    void gloofishBoundToALakeCannotSwimOutOfIt() {
        ServerLevel gloom = gloom();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-12, 55, -12), new BlockPos(12, 63, 12)))
            gloom.setBlock(pos.immutable(), Blocks.WATER.defaultBlockState(), 18);
        Gloofish fish = EssenceOfLightning.GLOOFISH.get().create(gloom, EntitySpawnReason.TRIGGERED);
        // Binds the fish to the lake around (0, 63, 0) before placing it at its centre.
        fish.setLake(new BlockPos(0, 63, 0), 10, 8);
        fish.setPos(0.5, 60.0, 0.5);
        // A move of 2 along x takes the fish to 2.5. A further 8 would reach 10.5 and is blocked
        // entirely, leaving it at 2.5.
        fish.move(MoverType.SELF, new Vec3(2.0, 0.0, 0.0));
        assertEquals(2.5, fish.getX());
        fish.move(MoverType.SELF, new Vec3(8.0, 0.0, 0.0));
        assertEquals(2.5, fish.getX());
        // A fish bound to a lake is not removed for distance, even at 1000.
        assertFalse(fish.removeWhenFarAway(1000.0));
    }
}

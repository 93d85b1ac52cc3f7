/*
 * Generates the wroughtnaut chamber and checks its sleeping boss through waking, armoured combat
 * and falling asleep again. chamber() runs the piece's postProcess twice and asserts that a single
 * boss exists, so a repeated pass must not add another. Players stand on the boss's own y and z,
 * so only their x sets the distance. Timing comes from Host.tick, and hit() reports whether a
 * 5-point player blow was applied.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;

class BossWroughtnautTest {
    /**
     * Block where the chamber at (0, 60, 0) with no rotation puts its boss.
     */
    private static final BlockPos HOME = new BlockPos(42, 61, 40);

    /**
     * The chamber generated twice at (0, 60, 0), facing east, and its one boss.
     */
    private static Wroughtnaut chamber(GameTestHelper helper) {
        WroughtChamberPiece piece = new WroughtChamberPiece(null, new BlockPos(0, 60, 0), Rotation.NONE);
        for (int pass = 0; pass < 2; pass++)
            piece.postProcess(helper.getLevel(), null, null, RandomSource.create(), piece.getBoundingBox(), new ChunkPos(2, 2), BlockPos.ZERO);
        List<Wroughtnaut> bosses = helper.getLevel().getEntitiesOfClass(Wroughtnaut.class, new AABB(-100, 0, -100, 200, 200, 200));
        assertEquals(1, bosses.size());
        return bosses.getFirst();
    }

    private static Player player(GameTestHelper helper, double x) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Only x varies, so a player's distance from the boss is a straight line along x at HOME's
        // height.
        player.setPos(x, HOME.getY(), HOME.getZ() + 0.5);
        return player;
    }

    private static boolean hit(Wroughtnaut boss, Player player) {
        return boss.hurtServer((net.minecraft.server.level.ServerLevel) boss.level(), boss.level().damageSources().playerAttack(player), 5.0F);
    }

    @Test
    void chamberPlacesTheSleepingBossOnceWhoWakesAtFourAndAHalfBlocks() {
        GameTestHelper helper = Host.level();
        Wroughtnaut boss = chamber(helper);
        assertEquals(HOME, boss.chamberHome());
        assertEquals(HOME, boss.blockPosition());
        // A yaw of 90 degrees is the facing expected for an east-facing chamber.
        assertEquals(90.0F, boss.getYRot());
        assertTrue(helper.getLevel().getBlockState(HOME.below()).is(Blocks.STONE_BRICKS));
        // One block checked inside the hall must be air, and one higher up must be stone brick.
        assertTrue(helper.getLevel().getBlockState(new BlockPos(5, 61, 40)).isAir());
        assertTrue(helper.getLevel().getBlockState(new BlockPos(5, 65, 40)).is(Blocks.STONE_BRICKS));

        // At x 37.5 the player is just beyond wake distance, so five ticks pass with the boss
        // still asleep.
        Player player = player(helper, 37.5);
        Host.tick(helper, 5);
        assertFalse(boss.isActive());
        // Within reach but behind a block between their eyes it sleeps on; in sight it wakes.
        BlockPos wall = new BlockPos(40, 63, 40);
        // Moved to 38.5 the player is within reach, but a stone block at y 63 between their eyes
        // keeps the boss asleep until it is removed.
        helper.setBlock(wall, Blocks.STONE);
        player.setPos(38.5, HOME.getY(), HOME.getZ() + 0.5);
        Host.tick(helper, 1);
        assertFalse(boss.isActive());
        helper.setBlock(wall, Blocks.AIR);
        Host.tick(helper, 1);
        assertTrue(boss.isActive());
        assertEquals(Wroughtnaut.ACTIVATE_ANIMATION, boss.getAnimation());
    }

    @Test
    void onlyABlowFromBehindDuringTheVerticalSlamHurtsAndAnIdleBossGoesBackToSleep() {
        GameTestHelper helper = Host.level();
        Wroughtnaut boss = chamber(helper);
        Player front = player(helper, 36.5);
        // A frontal blow does no damage, but it wakes the boss and starts its activation
        // animation.
        assertFalse(hit(boss, front));
        assertEquals(Wroughtnaut.HEALTH, boss.getHealth());
        assertTrue(boss.isActive());
        assertEquals(Wroughtnaut.ACTIVATE_ANIMATION, boss.getAnimation());

        // Forcing the vertical slam opens a vulnerable window: a blow from behind still fails 26
        // ticks in but lands 30 ticks in.
        boss.animate(Wroughtnaut.VERTICAL_ATTACK_ANIMATION);
        Player back = player(helper, 45.5);
        Host.tick(helper, 26);
        assertFalse(hit(boss, back));
        Host.tick(helper, 4);
        assertFalse(hit(boss, front));
        assertTrue(hit(boss, back));
        // The blow from behind costs the full 5 and switches the boss to its hurt animation.
        assertEquals(Wroughtnaut.HEALTH - 5.0F, boss.getHealth());
        assertEquals(Wroughtnaut.HURT_ANIMATION, boss.getAnimation());

        // With both players gone, 16 ticks start the deactivation animation and 15 more put the
        // boss to sleep.
        front.discard();
        back.discard();
        Host.tick(helper, 16);
        assertEquals(Wroughtnaut.DEACTIVATE_ANIMATION, boss.getAnimation());
        Host.tick(helper, 15);
        assertFalse(boss.isActive());
    }
}

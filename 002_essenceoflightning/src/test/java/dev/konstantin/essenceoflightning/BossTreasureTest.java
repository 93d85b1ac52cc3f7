/*
 * Checks the cursed-treasure boss rules, each in a fresh level from Host.level(). Opening a chest
 * or breaking a barrel wakes stone guardians within eight blocks. A barrel-bound trap spawns one
 * ghost, and none on peaceful. A full treasure bars its exit until its guards die or its seal time
 * ends. The ghost ignores wall and fall damage and drops its loot once. Guardians stand on the x
 * axis, so each one's distance from the chest at the origin is just its x. The bars helper reads 9
 * for a sealed exit and 0 for an open one.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.BlockEvent;

class BossTreasureTest {
    /**
     * Spans 100 blocks each way from the origin, enough to catch every ghost and dropped item
     * these tests create.
     */
    private static final AABB ALL = new AABB(-100, -100, -100, 100, 100, 100);
    private static final BlockPos CHEST = new BlockPos(0, 0, 0);
    /**
     * Centre of the bottom row of the barred window, and the exit given to a treasure that is not
     * barrel-bound.
     */
    private static final BlockPos EXIT = new BlockPos(0, 0, 6);

    /**
     * Spawned at (x, 0, 0), so the guardian is exactly x blocks from CHEST: 7 falls inside the
     * eight-block wake range and 10 falls outside it.
     */
    private static StoneGuardian guardian(GameTestHelper helper, int x) {
        return helper.spawn(EssenceOfLightning.STONE_GUARDIAN.get(), new BlockPos(x, 0, 0));
    }

    private static Player player(GameTestHelper helper) {
        // Added to the level first, then moved to (0.5, 0, 20.5), twenty blocks down z from the
        // chest and the guardians.
        Player player = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        player.setPos(0.5, 0.0, 20.5);
        return player;
    }

    private static CursedTreasure treasure(GameTestHelper helper, BlockPos at, boolean barrel) {
        CursedTreasure treasure = EssenceOfLightning.CURSED_TREASURE.get().create(helper.getLevel(), EntitySpawnReason.STRUCTURE);
        // A barrel trap is bound to a single block, while a full treasure gets its position twice,
        // EXIT and an east facing.
        if (barrel) treasure.configureBarrel(at);
        else treasure.configure(at, EXIT, at, Direction.EAST);
        helper.getLevel().addFreshEntity(treasure);
        return treasure;
    }

    private static void open(GameTestHelper helper, Player player) {
        // The chest block has to exist before Host.use, or the use at CHEST finds nothing to open.
        helper.setBlock(CHEST, Blocks.CHEST);
        Host.use(helper, player, CHEST);
    }

    private static int bars(GameTestHelper helper) {
        int bars = 0;
        // The box runs from one block left of EXIT to one right and two up, so it covers 3 by 3 =
        // 9 positions.
        for (BlockPos pos : BlockPos.betweenClosed(EXIT.offset(-1, 0, 0), EXIT.offset(1, 2, 0)))
            if (helper.getLevel().getBlockState(pos).is(Blocks.IRON_BARS)) bars++;
        return bars;
    }

    private static List<TreasureGhost> ghosts(GameTestHelper helper) {
        return helper.getLevel().getEntitiesOfClass(TreasureGhost.class, ALL);
    }

    @Test
    void openingOrBreakingAChestWakesTheGuardiansWithinEightAndABoundBarrelSpawnsOneGhost() {
        GameTestHelper helper = Host.level();
        StoneGuardian near = guardian(helper, 7);
        StoneGuardian far = guardian(helper, 10);
        Player player = player(helper);
        // At 7 blocks, near wakes and takes the opener as its target, while far at 10 stays
        // asleep.
        open(helper, player);
        assertTrue(near.awake());
        assertFalse(far.awake());
        assertEquals(player, near.getTarget());

        // The barrel is 3 blocks from far at (10, 0, 0), so breaking it wakes that guardian too.
        BlockPos barrel = new BlockPos(10, 0, 3);
        CursedTreasure trap = treasure(helper, barrel, true);
        // The break is posted twice, so the single-ghost count below shows that a repeat break
        // spawns no second ghost.
        for (int i = 0; i < 2; i++)
            BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(helper.getLevel(), barrel, Blocks.BARREL.defaultBlockState(), player));
        assertTrue(far.awake());
        assertTrue(trap.triggered());
        assertFalse(trap.active());
        assertEquals(1, ghosts(helper).size());
        // The ghost keeps the barrel as its home, and a barrel trap places no bars at the exit.
        assertEquals(barrel, ghosts(helper).getFirst().chestHome());
        assertEquals(0, bars(helper));

        // A separate server on peaceful difficulty, where the same barrel break leaves the trap
        // untriggered and spawns no ghost.
        MinecraftServer server = new MinecraftServer();
        server.setDifficulty(Difficulty.PEACEFUL);
        GameTestHelper peaceful = new GameTestHelper(new ServerLevel(server));
        CursedTreasure calm = treasure(peaceful, barrel, true);
        BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(peaceful.getLevel(), barrel, Blocks.BARREL.defaultBlockState(), player(peaceful)));
        assertFalse(calm.triggered());
        assertTrue(ghosts(peaceful).isEmpty());
    }

    @Test
    void fullTreasureBarsTheExitUntilItsGuardsDieOrTheSealRunsOut() {
        GameTestHelper helper = Host.level();
        // At 20 blocks this guard is beyond the eight-block range, yet the configured treasure is
        // expected to wake it.
        StoneGuardian guard = guardian(helper, 20);
        CursedTreasure treasure = treasure(helper, CHEST, false);
        open(helper, player(helper));
        assertTrue(guard.awake());
        assertTrue(treasure.active());
        // Opening the full treasure fills all 9 window positions and spawns a ghost as a second
        // guard.
        assertEquals(9, bars(helper));
        TreasureGhost ghost = ghosts(helper).getFirst();
        Host.tick(helper, 5);
        // 100 magic damage kills outright, but the bars stay while the ghost lives and fall only
        // once it dies too.
        guard.hurtServer(helper.getLevel(), helper.getLevel().damageSources().magic(), 100.0F);
        assertEquals(9, bars(helper));
        ghost.hurtServer(helper.getLevel(), helper.getLevel().damageSources().magic(), 100.0F);
        assertEquals(0, bars(helper));
        assertFalse(treasure.active());

        // A second level where nothing is killed: the bars last SEAL_TICKS - 1 ticks and are gone
        // on the next tick.
        GameTestHelper sealed = Host.level();
        guardian(sealed, 20);
        treasure(sealed, CHEST, false);
        open(sealed, player(sealed));
        Host.tick(sealed, CursedTreasure.SEAL_TICKS - 1);
        assertEquals(9, bars(sealed));
        Host.tick(sealed, 1);
        assertEquals(0, bars(sealed));
    }

    @Test
    void ghostIgnoresWallsAndDropsItsLootOnce() {
        GameTestHelper helper = Host.level();
        TreasureGhost ghost = helper.spawn(EssenceOfLightning.TREASURE_GHOST.get(), BlockPos.ZERO);
        // IN_WALL and FALL hits return false, so the ghost takes no damage from passing through
        // blocks or from landing.
        assertFalse(ghost.hurtServer(helper.getLevel(), helper.getLevel().damageSources().source(DamageTypes.IN_WALL, null), 5.0F));
        assertFalse(ghost.hurtServer(helper.getLevel(), helper.getLevel().damageSources().source(DamageTypes.FALL, null), 5.0F));
        assertTrue(ghost.hurtServer(helper.getLevel(), helper.getLevel().damageSources().magic(), 100.0F));
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class, ALL);
        // The kill yields two items, and the first is spirit essence.
        assertEquals(2, drops.size());
        assertTrue(drops.getFirst().getItem().is(EssenceOfLightning.SPIRIT_ESSENCE.get()));
        // A second call to the loot drop adds nothing, so the count stays at 2.
        ghost.dropCustomDeathLoot(helper.getLevel(), helper.getLevel().damageSources().magic(), false);
        assertEquals(2, helper.getLevel().getEntitiesOfClass(ItemEntity.class, ALL).size());
    }
}

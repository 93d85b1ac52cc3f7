package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.client.GloomWitnessScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class GloomPortalTest {
    /** A ring of crying obsidian 4 wide along X at z 0: for height 5 its 2 by 3 inside runs from (0,1,0) to (1,3,0). */
    private static void ring(ServerLevel level, int height) {
        // Only frame positions are set. Inside blocks keep their state, so a later ring of another
        // height overlays this one.
        for (int x = -1; x <= 2; x++)
            for (int y = 0; y < height; y++)
                if (x == -1 || x == 2 || y == 0 || y == height - 1) level.setBlock(new BlockPos(x, y, 0), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
    }

    /** The overworld of a server that has a Gloom with a floor of gloom stone at y 63. */
    private static ServerLevel worlds() {
        ServerLevel overworld = Host.level().getLevel();
        ServerLevel gloom = new ServerLevel(overworld.getServer(), GloomPortals.GLOOM);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-30, 63, -30), new BlockPos(30, 63, 30)))
            gloom.setBlock(pos.immutable(), EssenceOfLightning.GLOOM_STONE.get().defaultBlockState(), 18);
        return overworld;
    }

    /** The projectile flies into the block from the block in front of it (+z), in one tick. */
    private static void hit(ServerLevel level, Projectile projectile, BlockPos pos) {
        // Starting at the block's centre one block toward +z and moving 1 block per tick, the
        // projectile reaches the block on the next tick.
        projectile.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 1.5);
        projectile.setDeltaMovement(0.0, 0.0, -1.0);
        level.addFreshEntity(projectile);
        level.tick();
    }

    /** Worlds with a lit ring in the overworld and a player standing there. */
    private static ServerPlayer lit() {
        ServerLevel overworld = worlds();
        ring(overworld, 5);
        // Hits (2, 2, 0) on the right side of the frame, not the inside.
        hit(overworld, EntityTypes.WIND_CHARGE.create(overworld, EntitySpawnReason.TRIGGERED), new BlockPos(2, 2, 0));
        return player(overworld);
    }

    private static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        return player;
    }

    private static List<BlockState> inside(ServerLevel level) {
        List<BlockState> states = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(0, 1, 0), new BlockPos(1, 3, 0))) states.add(level.getBlockState(pos));
        return states;
    }

    /** Whether each trip result the player's client got while the task ran says it arrived. */
    private static List<Boolean> results(Runnable task) {
        List<Boolean> results = new ArrayList<>();
        // The static receiver is swapped in and restored in finally, so later tests get the real
        // client even if the task throws.
        Consumer<GloomPortalNetwork.Result> client = GloomPortalNetwork.receiver;
        GloomPortalNetwork.receiver = result -> results.add(result.arrived());
        try {
            task.run();
        } finally {
            GloomPortalNetwork.receiver = client;
        }
        return results;
    }

    /** The player steps into the portal block and stands there while its level ticks through a player's wait of 40 ticks. */
    private static void enter(ServerPlayer player, BlockPos portal) {
        ServerLevel level = player.level();
        player.setPos(Vec3.atBottomCenterOf(portal));
        // Stops as soon as the player has left this level. Otherwise it runs 41 ticks, one past
        // the 40-tick wait.
        for (int tick = 0; tick <= 40 && player.level() == level; tick++) level.tick();
    }

    private static List<Double> at(Entity entity) {
        return List.of(entity.getX(), entity.getY(), entity.getZ());
    }

    @Test
    void windChargeLightsRingAndEnteringLeadsToLinkedExitInTheGloom() {
        ServerPlayer player = lit();
        ServerLevel overworld = player.level();
        ServerLevel gloom = overworld.getServer().getLevel(GloomPortals.GLOOM);
        for (BlockState state : inside(overworld)) assertEquals(Direction.Axis.X, state.getValue(GloomPortalBlock.AXIS));
        GloomPortalData data = overworld.getDataStorage().computeIfAbsent(GloomPortalData.TYPE);
        GloomPortalData.Anchor source = new GloomPortalData.Anchor(overworld.dimension().identifier(), new BlockPos(0, 1, 0), Direction.Axis.X);
        assertEquals(List.of(source), data.anchors());

        // A player waits in the portal for 40 ticks; the client is told of the arrival, which starts its white cover.
        player.setPos(Vec3.atBottomCenterOf(new BlockPos(1, 2, 0)));
        // 40 ticks of waiting leave the player in the overworld. The trip happens on the next
        // tick.
        for (int tick = 0; tick < 40; tick++) overworld.tick();
        assertSame(overworld, player.level());
        assertEquals(List.of(true), results(overworld::tick));
        // The exit is built on the gloom floor at the player's x and z, and the player stands in front of it.
        assertSame(gloom, player.level());
        assertEquals(List.of(player), gloom.players());
        assertTrue(overworld.players().isEmpty());
        GloomPortalData.Anchor exit = new GloomPortalData.Anchor(gloom.dimension().identifier(), new BlockPos(1, 64, 0), Direction.Axis.X);
        assertEquals(exit, data.linked(source).orElseThrow());
        assertTrue(gloom.getBlockState(new BlockPos(2, 66, 0)).is(EssenceOfLightning.GLOOM_PORTAL.get()));
        // The exit's frame takes the column at x 0, and its inside starts at the anchor (1, 64,
        // 0).
        assertTrue(gloom.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.CRYING_OBSIDIAN));
        assertEquals(List.of(1.5, 64.0, 1.5), at(player));

        // Entering the exit leads back through the link to the overworld ring.
        enter(player, new BlockPos(1, 64, 0));
        assertSame(overworld, player.level());
        // Breaking the ring puts out every portal block.
        overworld.setBlock(new BlockPos(-1, 2, 0), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(inside(overworld).stream().allMatch(BlockState::isAir));
    }

    @Test
    void onlyAWindChargeOnAClosedRingWhileTheGloomIsLoadedLightsIt() {
        ServerLevel alone = Host.level().getLevel();
        ring(alone, 5);
        // No Gloom is set up by worlds() here, so this ring stays unlit.
        hit(alone, EntityTypes.WIND_CHARGE.create(alone, EntitySpawnReason.TRIGGERED), new BlockPos(0, 0, 0));
        assertTrue(inside(alone).stream().allMatch(BlockState::isAir));

        ServerLevel level = worlds();
        ring(level, 5);
        // A dragon wind charge does not count.
        hit(level, EssenceOfLightning.DRAGON_WIND_CHARGE.get().create(level, EntitySpawnReason.TRIGGERED), new BlockPos(0, 0, 0));
        assertTrue(inside(level).stream().allMatch(BlockState::isAir));
        // A 4-high ring laid over the 5-high one closes it at y 3. The 2 by 2 inside left is not
        // lit, and no anchor is recorded.
        ring(level, 4);
        hit(level, EntityTypes.WIND_CHARGE.create(level, EntitySpawnReason.TRIGGERED), new BlockPos(0, 0, 0));
        assertTrue(level.getBlockState(new BlockPos(0, 1, 0)).isAir());
        assertTrue(level.getDataStorage().computeIfAbsent(GloomPortalData.TYPE).anchors().isEmpty());

        // A ring that lacks a stone is refused, and the charge is gone with its burst: mending the ring then lights nothing.
        ServerLevel mended = worlds();
        ring(mended, 5);
        mended.setBlock(new BlockPos(2, 3, 0), Blocks.AIR.defaultBlockState(), 3);
        hit(mended, EntityTypes.WIND_CHARGE.create(mended, EntitySpawnReason.TRIGGERED), new BlockPos(0, 0, 0));
        mended.setBlock(new BlockPos(2, 3, 0), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
        mended.tick();
        assertTrue(inside(mended).stream().allMatch(BlockState::isAir));
    }

    @Test
    void brokenExitIsBuiltAgainNearbyAndABrokenRingRefusesTheTrip() {
        ServerPlayer first = lit();
        ServerLevel overworld = first.level();
        ServerLevel gloom = overworld.getServer().getLevel(GloomPortals.GLOOM);
        enter(first, new BlockPos(1, 2, 0));
        gloom.setBlock(new BlockPos(0, 65, 0), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(gloom.getBlockState(new BlockPos(1, 64, 0)).isAir());

        // The old exit's stones block its site, so the next player through gets the next clear one on the ring 4 blocks out.
        ServerPlayer player = player(overworld);
        enter(player, new BlockPos(1, 2, 0));
        GloomPortalData data = overworld.getDataStorage().computeIfAbsent(GloomPortalData.TYPE);
        GloomPortalData.Anchor source = new GloomPortalData.Anchor(overworld.dimension().identifier(), new BlockPos(0, 1, 0), Direction.Axis.X);
        assertEquals(new BlockPos(-3, 64, -4), data.linked(source).orElseThrow().bottom());
        // The player arrives at the new exit, (-3, 64, -4), at (-2.5, 64, -2.5), one block in
        // front of it.
        assertEquals(List.of(-2.5, 64.0, -2.5), at(player));
        // The broken exit's anchor is still counted alongside the new one.
        assertEquals(2, data.anchors().size());

        // A portal block left in a ring that lost a stone without updates sends nowhere, and the client is told so.
        overworld.setBlock(new BlockPos(2, 2, 0), Blocks.AIR.defaultBlockState(), 18);
        ServerPlayer last = player(overworld);
        assertEquals(List.of(false), results(() -> enter(last, new BlockPos(1, 2, 0))));
        assertSame(overworld, last.level());
    }

    @Test
    void witnessWaitsInAShelterNearTheArrivalTalksAndComesBackWhenGone() {
        ServerPlayer player = lit();
        ServerLevel overworld = player.level();
        ServerLevel gloom = overworld.getServer().getLevel(GloomPortals.GLOOM);
        // A box 128 blocks wide around the origin, wide enough to take in the shelter 24 blocks
        // out.
        AABB area = new AABB(-64, 0, -64, 64, 128, 64);
        enter(player, new BlockPos(1, 2, 0));

        // The player lands at (1, 64, 1); the shelter stands 24 blocks east.
        GloomWitnessData data = GloomWitnessHome.data(gloom);
        assertEquals(new BlockPos(25, 64, 1), data.home);
        GloomWitness witness = gloom.getEntitiesOfClass(GloomWitness.class, area).getFirst();
        assertEquals(List.of(witness), gloom.getEntitiesOfClass(GloomWitness.class, area));
        assertEquals(data.id, witness.getUUID().toString());
        assertEquals(List.of(25.5, 64.0, 1.5), at(witness));
        assertTrue(gloom.getBlockState(new BlockPos(25, 63, 1)).is(EssenceOfLightning.GLOOM_PLANKS.get()));
        assertTrue(gloom.getBlockState(new BlockPos(23, 66, -1)).is(EssenceOfLightning.GLOOM_LOG.get()));
        assertTrue(gloom.getBlockState(new BlockPos(24, 64, 0)).is(Blocks.SOUL_LANTERN));
        // A second witness is turned away.
        assertFalse(gloom.addFreshEntity(EssenceOfLightning.GLOOM_WITNESS.get().create(gloom, EntitySpawnReason.TRIGGERED)));

        // Pages 0 to 4 in order; the last one leaves the reward pending.
        player.setPos(22.5, 64.0, 1.5);
        witness.interact(player, InteractionHand.MAIN_HAND, witness.position());
        assertInstanceOf(GloomWitnessScreen.class, Minecraft.getInstance().gui.screen());
        Minecraft.getInstance().gui.setScreen(null);
        // Jumping from page 0 to page 2 is refused. Each page must follow the last.
        assertFalse(GloomWitnessNetwork.advance(player, new GloomWitnessNetwork.Next(witness.getId(), 2)));
        for (int page = 1; page <= 4; page++) assertTrue(GloomWitnessNetwork.advance(player, new GloomWitnessNetwork.Next(witness.getId(), page)));
        assertTrue(player.getPersistentData().getBooleanOr("gloom_witness_reward_pending", false));

        // Gone for good: the next arrival makes a new witness.
        witness.remove(Entity.RemovalReason.KILLED);
        // One tick lets the level drop the killed witness before the next arrival.
        gloom.tick();
        // Going out and back through makes a fresh arrival in the Gloom.
        enter(player, new BlockPos(1, 64, 0));
        enter(player, new BlockPos(1, 2, 0));
        GloomWitness next = gloom.getEntitiesOfClass(GloomWitness.class, area).getFirst();
        assertNotEquals(witness, next);
        // The new witness takes the UUID already stored in the data.
        assertEquals(data.id, next.getUUID().toString());
    }
}

/*
 * Exercises the mod's client-side effects on a shared Minecraft client. It checks that freezing a
 * mob on the server shows up as the lock, frost amount and ice cage on the mob's client copy, and
 * that a companion dragon's take-off ring and breath beam reach its render state. It also counts
 * the vertices of drawn beams. The first two tests call join to give the client a level and
 * player, and leave clears both after every test, so no world carries over; server and client
 * copies are tied only by a copied UUID.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexRecorder;

import dev.konstantin.essenceoflightning.client.DragonBreathClient;
import dev.konstantin.essenceoflightning.client.FireDragonRenderState;
import dev.konstantin.essenceoflightning.client.FrostClient;
import dev.konstantin.essenceoflightning.client.FrostRenderPose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

class ClientEffectsTest {
    /**
     * Reading Host.LAUNCHER initialises Host once before any test, and a null launcher fails the
     * whole class at the start.
     */
    @BeforeAll
    static void start() { assertNotNull(Host.LAUNCHER); }

    /** A living render state with the frost fields that FrostRenderStateMixin adds to it in the game. */
    private static final class Frosted extends LivingEntityRenderState implements FrostRenderPose {
        private float amount;
        /**
         * One ice model per state, reused across extracts; clearing the frost must leave it empty.
         */
        private final ItemStackRenderState ice = new ItemStackRenderState();

        @Override
        public float magictools$frostAmount() { return amount; }

        @Override
        public void magictools$frostAmount(float value) { amount = value; }

        @Override
        public ItemStackRenderState magictools$iceModel() { return ice; }
    }

    /** Counts the poses pushed: one per ice block of the cage. */
    private static final class Counted extends PoseStack {
        /**
         * Never reset, so a count still at 8 after a later submitIce means that call pushed
         * nothing.
         */
        int pushed;

        @Override
        public void pushPose() {
            pushed++;
            // Keeps the real push so each popPose in the drawing code still has a pose to remove.
            super.pushPose();
        }
    }

    private final Minecraft client = Minecraft.getInstance();

    private void join() {
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level);
    }

    @AfterEach
    void leave() {
        client.player = null;
        client.level = null;
        client.tick();
    }

    @Test
    void staffFreezeLocksTheMobOnTheClientAndCagesItInIce() {
        join();
        Cow cow = Host.level().spawn(EntityTypes.COW, BlockPos.ZERO);
        // The client's copy of the mob carries the server's id.
        Cow seen = EntityTypes.COW.create(client.level, EntitySpawnReason.EVENT);
        // Copying the UUID is what lets freezing the server cow show up on this separate client
        // copy, as the next two asserts check.
        seen.setUUID(cow.getUUID());
        assertFalse(StaffFreeze.frozen(seen));
        StaffFreeze.freeze(cow, 100);
        assertTrue(StaffFreeze.frozen(seen));

        // The state starts walking and hurt so the asserts can see extract stop the walk and drop
        // the red overlay.
        Frosted state = new Frosted();
        state.walkAnimationSpeed = 0.8F;
        state.hasRedOverlay = true;
        state.boundingBoxWidth = 0.9F;
        FrostClient.extract(seen, state, 0.0F, new ItemModelResolver());
        assertEquals(1.0F, state.magictools$frostAmount());
        assertEquals(0.0F, state.walkAnimationSpeed);
        assertFalse(state.hasRedOverlay);
        Counted pose = new Counted();
        FrostClient.submitIce(state, pose, null);
        assertEquals(8, pose.pushed);
        // Red keeps 40 %, green 78 %, blue and alpha all.
        assertEquals(0xFF509CC8, FrostClient.tint(0xFFC8C8C8, 1.0F));
        assertEquals(0xFFC8C8C8, FrostClient.tint(0xFFC8C8C8, 0.0F));

        // Four ticks of frost without a lock fade it to half, and zero ticks clear it and the cage.
        FrostNetwork.CHANNEL.send(new FrostNetwork.View(seen.getUUID(), 4), PacketDistributor.SERVER.noArg());
        assertFalse(StaffFreeze.frozen(seen));
        FrostClient.extract(seen, state, 0.0F, new ItemModelResolver());
        assertEquals(0.5F, state.magictools$frostAmount());
        FrostNetwork.CHANNEL.send(new FrostNetwork.View(seen.getUUID(), 0), PacketDistributor.SERVER.noArg());
        FrostClient.extract(seen, state, 0.0F, new ItemModelResolver());
        assertEquals(0.0F, state.magictools$frostAmount());
        // Clearing the frost also empties the cage's ice model, and the unchanged push count below
        // shows submitIce then draws no blocks.
        assertTrue(state.magictools$iceModel().isEmpty());
        FrostClient.submitIce(state, pose, null);
        assertEquals(8, pose.pushed);
    }

    @Test
    void takeOffLeavesARingAndBreathDrawsABeamUntilItStops() {
        join();
        CompanionDragon breather = Host.level().spawn(EssenceOfLightning.COMPANION_FIRE_DRAGON.get(), new BlockPos(20, 0, 20));
        // The client's copy of the dragon carries the server's id and stands where it does.
        CompanionDragon dragon = EssenceOfLightning.COMPANION_FIRE_DRAGON.get().create(client.level, EntitySpawnReason.EVENT);
        dragon.setUUID(breather.getUUID());
        dragon.setPos(breather.position());
        client.level.addFreshEntity(dragon);
        // One tick on the ground before setFlying, then one in the air, so the take-off falls
        // between two ticks.
        client.tick();
        dragon.setFlying(true);
        client.tick();
        FireDragonRenderState state = new FireDragonRenderState();
        DragonBreathClient.extract(dragon, state, 0.0F);
        assertNotNull(state.airVfx.ring());
        // The ring has just started (age 0), and landing is false for a take-off.
        assertEquals(0, state.airVfx.ringAge());
        assertFalse(state.airVfx.landing());
        assertNull(state.breath);

        // The server's dragon breathes and stops; the beam is drawn from where the dragon stood last tick.
        DragonBreathNetwork.show(breather, Vec3.ZERO, new Vec3(10, 0, 0), false);
        DragonBreathClient.extract(dragon, state, 0.0F);
        assertEquals(new DragonBreathNetwork.View(dragon.getUUID(), Vec3.ZERO, new Vec3(10, 0, 0), false), state.breath);
        // The origin is the client dragon's position, which was set to the server dragon's
        // position earlier.
        assertEquals(breather.position(), state.breathOrigin);
        DragonBreathNetwork.stop(breather);
        DragonBreathClient.extract(dragon, state, 0.0F);
        assertNull(state.breath);
    }

    @Test
    void beamIsTwoLayersOfFourPlanesPerSegmentAndWaterIsShards() {
        VertexRecorder buffer = new VertexRecorder();
        PoseStack.Pose pose = new PoseStack().last();
        // 10 blocks make 16 segments.
        DragonBreathClient.draw(pose, buffer, Vec3.ZERO, new Vec3(10, 0, 0), 0, 0.0F);
        // 2 layers × 16 segments × 4 planes × 4 vertices = 512.
        assertEquals(2 * 16 * 4 * 4, buffer.vertices.size());
        buffer.vertices.clear();
        // 12 shards a block, two planes each.
        DragonBreathClient.draw(pose, buffer, Vec3.ZERO, new Vec3(10, 0, 0), 3, 0.0F);
        // 10 blocks × 12 = 120 shards, × 2 planes × 4 vertices = 960; style 3 draws shards instead
        // of the layered beam.
        assertEquals(120 * 2 * 4, buffer.vertices.size());
        buffer.vertices.clear();
        DragonBreathClient.draw(pose, buffer, Vec3.ZERO, new Vec3(0.005, 0, 0), 0, 0.0F);
        assertEquals(0, buffer.vertices.size());
    }
}

/*
 * Runs boot flight on the client: it sends the local boost key state to the server and animates
 * flight poses for every player. Each tracked player has a Visual keyed by UUID. For remote
 * players it is updated by receive from network packets; for the local player it is rebuilt from
 * motion on every client tick. Each tick eases every Visual's pitch and roll toward its target,
 * spawns soul flame jets for active wearers, and discards entries that have not been refreshed.
 * extract later blends previous and current angles for the renderer. register must run before
 * packets arrive or ticks are handled.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.konstantin.essenceoflightning.FlightBootsItem;
import dev.konstantin.essenceoflightning.FlightDescent;
import dev.konstantin.essenceoflightning.FlightEnergy;
import dev.konstantin.essenceoflightning.FlightNetwork;
import dev.konstantin.essenceoflightning.FlightPose;
import dev.konstantin.essenceoflightning.FlightRenderPose;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/** Local client input plus renderer interpolation for remotely authoritative flight state. */
public final class FlightClient {
    private static final Map<UUID, Visual> VISUALS = new HashMap<>();
    /**
     * The boost flag last sent to the server, used to send an update as soon as it changes.
     */
    private static boolean lastBoost;

    /**
     * The previous and current angles allow blending by partial tick. age counts ticks since the
     * last refresh.
     */
    private static final class Visual {
        boolean active, boost;
        float previousPitch, previousRoll, pitch, roll, targetPitch, targetRoll;
        int age;
    }

    private FlightClient() { }

    public static void register() {
        FlightNetwork.clientReceiver = FlightClient::receive;
        TickEvent.ClientTickEvent.Pre.BUS.addListener(FlightClient::tick);
    }

    public static void receive(FlightNetwork.View view) {
        // The first packet for a player creates its entry, and each packet resets its age so it
        // survives pruning.
        Visual visual = VISUALS.computeIfAbsent(view.player(), ignored -> new Visual());
        visual.active = view.active();
        visual.boost = view.boosted();
        visual.targetPitch = view.pitch();
        visual.targetRoll = view.roll();
        visual.age = 0;
    }

    /**
     * Flight counts only for non-creative, non-spectator, unmounted flyers wearing flight boots
     * that have energy left.
     */
    private static boolean active(Player player) {
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        return player.getAbilities().flying && !player.isPassenger() && !player.isCreative()
            && !player.isSpectator() && boots.getItem() instanceof FlightBootsItem
            && FlightEnergy.remaining(boots) > 0;
    }

    private static void tick(TickEvent.ClientTickEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Leaving a world drops all visuals and descent state, so nothing carries over to the next
        // session.
        if (minecraft.player == null || minecraft.level == null) {
            VISUALS.clear();
            FlightDescent.clearClient();
            lastBoost = false;
            return;
        }
        boolean active = active(minecraft.player);
        // Boost needs active flight, no open screen, and the left Ctrl key held down.
        boolean boost = active && minecraft.gui.screen() == null && InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL);
        if (active) minecraft.player.getAbilities().setFlyingSpeed(FlightEnergy.speed(boost));
        // The condition reads as (active and every 10th tick) or a change in boost. This resends
        // the flag regularly while flying and immediately when it flips, including the switch to
        // false after landing.
        if (active && minecraft.player.tickCount % 10 == 0 || boost != lastBoost) {
            FlightNetwork.boost(boost); lastBoost = boost;
        }
        // The local entry is refreshed every tick, so pruning never removes it.
        Visual own = VISUALS.computeIfAbsent(minecraft.player.getUUID(), ignored -> new Visual());
        own.active = active; own.boost = boost; own.age = 0;
        Vec3 motion = minecraft.player.getDeltaMovement();
        FlightPose pose = active
            ? FlightPose.fromMotion(motion.x, motion.z, minecraft.player.getYRot()) : FlightPose.ZERO;
        own.targetPitch = pose.pitch(); own.targetRoll = pose.roll();
        // Drop visuals that have not been refreshed for 200 ticks.
        VISUALS.values().removeIf(entry -> ++entry.age > 200);

        for (Map.Entry<UUID, Visual> entry : VISUALS.entrySet()) {
            Visual visual = entry.getValue();
            visual.previousPitch = visual.pitch; visual.previousRoll = visual.roll;
            // Each tick closes 35% of the remaining gap. For example, a target of 20 from 0 gives
            // 7, then 11.55, then 14.5.
            visual.pitch += (visual.targetPitch - visual.pitch) * 0.35f;
            visual.roll += (visual.targetRoll - visual.roll) * 0.35f;
            // Inactive entries still ease toward their targets but emit no flames.
            if (!visual.active) continue;
            Player wearer = minecraft.level.getPlayerByUUID(entry.getKey());
            if (wearer == null) continue;
            FlightPose flightPose = new FlightPose(visual.pitch, visual.roll);
            // One jet is emitted on each side of the wearer.
            for (int side : new int[] { -1, 1 }) {
                FlightPose.Jet jet = flightPose.jet(side, wearer.getYRot());
                Vec3 flameBase = wearer.position().add(jet.offset());
                Vec3 direction = jet.direction();
                double speed = visual.boost ? 0.20 : 0.13;
                // Three flame segments start 0.025, 0.125 and 0.225 along the jet. Their scale
                // shrinks from 0.38 to 0.31 to 0.24, and their lifetime grows from 5 to 7 ticks.
                for (int segment = 0; segment < 3; segment++) {
                    Vec3 from = flameBase.add(direction.scale(0.025 + segment * 0.10));
                    Particle flame = minecraft.particleEngine.createParticle(
                        ParticleTypes.SOUL_FIRE_FLAME, from.x, from.y, from.z,
                        direction.x * speed, direction.y * speed, direction.z * speed);
                    // createParticle can return null, for example when particles are reduced, so
                    // the flame is adjusted only if it exists.
                    if (flame != null) {
                        flame.scale(0.38f - segment * 0.07f);
                        flame.setLifetime(5 + segment);
                    }
                }
            }
        }
    }

    public static void extract(LivingEntity entity, FlightRenderPose state, float partialTick) {
        Visual visual = VISUALS.get(entity.getUUID());
        // Boots are checked again here, so removing them hides the pose without waiting for a
        // packet.
        if (visual == null || !visual.active
                || !(entity.getItemBySlot(EquipmentSlot.FEET).getItem() instanceof FlightBootsItem)) {
            state.magictools$setFlightPose(false, 0f, 0f);
            return;
        }
        // The partial tick is clamped to 0..1 so the blend never overshoots either stored angle.
        float alpha = Math.max(0f, Math.min(1f, partialTick));
        state.magictools$setFlightPose(true, visual.previousPitch + (visual.pitch - visual.previousPitch) * alpha,
            visual.previousRoll + (visual.roll - visual.previousRoll) * alpha);
    }
}

/*
 * Tracks on the client which entities are frozen or frost-locked and draws an ice cage around
 * frozen ones. Network updates store absolute game-time expiries in UNTIL and LOCKS, a client tick
 * prunes expired entries, and checkWorld clears both maps whenever the client level changes.
 * extract turns the remaining freeze time into a 0..1 amount stored on the render state through
 * FrostRenderPose, and submitIce draws the cage from that amount and the resolved ice model.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.FrostNetwork;
import dev.konstantin.essenceoflightning.StaffFreeze;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;

/** Client-side frost state and ice-cage rendering. */
public final class FrostClient {
    /**
     * Both maps hold the game tick at which the effect ends, not a remaining duration.
     */
    private static final Map<UUID, Long> UNTIL = new HashMap<>();
    private static final Map<UUID, Long> LOCKS = new HashMap<>();
    private static ClientLevel world;

    private FrostClient() { }

    private static void checkWorld() {
        ClientLevel current = Minecraft.getInstance().level;
        // Expiry ticks belong to one level's clock, so a new or absent level discards them all.
        if (current != world) {
            UNTIL.clear();
            LOCKS.clear();
            world = current;
        }
    }

    public static void register() {
        StaffFreeze.clientLock = FrostClient::locked;
        FrostNetwork.receiver = view -> {
            checkWorld();
            if (world == null) return;
            // A tick count of 0 clears the freeze; any other value restarts it from the current
            // game time.
            if (view.ticks() == 0) UNTIL.remove(view.entity());
            else UNTIL.put(view.entity(), world.getGameTime() + view.ticks());
            if (view.locked()) LOCKS.put(view.entity(), world.getGameTime() + view.lockTicks());
            else LOCKS.remove(view.entity());
        };
        TickEvent.ClientTickEvent.Pre.BUS.addListener(event -> {
            checkWorld();
            if (world != null) {
                long now = world.getGameTime();
                UNTIL.values().removeIf(until -> until <= now);
                // Pruning keeps the maps from growing with entities whose effects have already
                // ended.
                LOCKS.values().removeIf(until -> until <= now);
            }
        });
    }

    /** Whether the entity is currently frost-locked on this client. */
    public static boolean locked(UUID entityId) {
        checkWorld();
        // The check is strictly greater, so the lock ends on its expiry tick; unknown entities
        // count as 0 and are never locked.
        return world != null && LOCKS.getOrDefault(entityId, 0L) > world.getGameTime();
    }

    public static void extract(LivingEntity entity, LivingEntityRenderState state, float partialTick,
            ItemModelResolver models) {
        checkWorld();
        // Every render state passed in must implement FrostRenderPose.
        FrostRenderPose pose = (FrostRenderPose) state;
        long until = UNTIL.getOrDefault(entity.getUUID(), 0L);
        // The amount fades over the last 8 ticks. For example, 4 ticks left at partial 0.5 gives
        // 3.5 / 8 = 0.4375; 8 or more ticks left gives 1; dead entities and a missing level give
        // 0.
        float amount = world == null || !entity.isAlive() ? 0f
            : Math.max(0f, Math.min(1f, (until - world.getGameTime() - partialTick)
                / 8f));
        pose.magictools$frostAmount(amount);
        if (amount > 0f) {
            // A frozen mob shows no leg swing and no red hurt overlay.
            state.walkAnimationSpeed = 0f;
            state.hasRedOverlay = false;
            // Resolve Minecraft's ice-block item model into this render state for the cage.
            models.updateForLiving(pose.magictools$iceModel(), new ItemStack(Items.ICE),
                    ItemDisplayContext.NONE, entity);
        } else {
            // Clearing the ice model makes submitIce skip entities that are no longer frozen.
            pose.magictools$iceModel().clear();
        }
    }

    /** Darkens the red and, more slightly, the green channel toward a cold tint. */
    public static int tint(int color, float amount) {
        // Alpha and blue pass through unchanged. At amount 1, a red of 200 becomes 80 and a green
        // of 200 becomes 156.
        int r = color >>> 16 & 255, g = color >>> 8 & 255, b = color & 255;
        r = Math.round(r * (1f - 0.60f * amount));
        g = Math.round(g * (1f - 0.22f * amount));
        return color & 0xff000000 | r << 16 | g << 8 | b;
    }

    /** Submits Minecraft's ice model as two rings of blocks around the body. */
    public static void submitIce(LivingEntityRenderState state, PoseStack pose,
            SubmitNodeCollector collector) {
        FrostRenderPose frost = (FrostRenderPose) state;
        float amount = frost.magictools$frostAmount();
        if (amount <= 0f || state.isInvisible || state.deathTime > 0f
                || frost.magictools$iceModel().isEmpty()) return;
        float width = state.boundingBoxWidth, height = state.boundingBoxHeight;
        // Block size follows the mob's width and grows with the frost amount.
        float barScale = Math.max(0.20f, Math.min(0.55f, width * 0.55f)) * amount;
        for (int ring = 0; ring < 2; ring++) {
            for (int bar = 0; bar < 4; bar++) {
                // Ring 0 places blocks at 0, 90, 180 and 270 degrees; ring 1 is rotated 45 degrees
                // so its blocks fill the gaps.
                double angle = bar * (Math.PI / 2) + ring * Math.PI * 0.25;
                float distance = width * 0.37f;
                pose.pushPose();
                // The rings sit at 20% and 60% of the body height, each at 0.37 of the width from
                // the centre.
                pose.translate((float) Math.cos(angle) * distance,
                        height * (ring == 0 ? 0.2f : 0.6f),
                        (float) Math.sin(angle) * distance);
                // Each block faces outward along its angle, with an extra 15 degrees of twist.
                pose.rotateDegrees(Axis.YP, (float) Math.toDegrees(angle) + 15f);
                pose.scale(barScale, barScale, barScale);
                frost.magictools$iceModel().submit(pose, collector, state.lightCoords,
                        OverlayTexture.NO_OVERLAY, state.outlineColor);
                pose.popPose();
            }
        }
    }
}

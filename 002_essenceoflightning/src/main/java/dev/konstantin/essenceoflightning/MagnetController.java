/*
 * Runs the server side of the magnet charm for each player. It toggles the charm on a key request,
 * drains energy and pulls nearby items each tick while active, and sends View snapshots to the
 * owning client. HOLDING records players who had the charm in the off-hand on their last tick, so
 * a single "not holding" view is sent when it leaves. LAST_TOGGLE stores each player's last toggle
 * game time for debouncing. Both are static and keyed by UUID, and entries stay until logout or
 * clear is called.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class MagnetController {
    /**
     * UUIDs of players whose off-hand held a charm on their last processed tick.
     */
    private static final Set<UUID> HOLDING = new HashSet<>();
    /**
     * Game time of each player's most recent accepted toggle.
     */
    private static final Map<UUID, Long> LAST_TOGGLE = new HashMap<>();

    private MagnetController() {
    }

    public static void toggle(ServerPlayer player) {
        ItemStack magnet = player.getOffhandItem();
        if (!(magnet.getItem() instanceof MagnetCharmItem) || !player.isAlive() || player.isSpectator()) {
            return;
        }
        long now = player.level().getGameTime();
        Long previous = LAST_TOGGLE.get(player.getUUID());
        // Toggles within 4 ticks are ignored: with the previous at 100, 103 is dropped and 104 is
        // accepted. When the stored time is ahead of now, the toggle is allowed.
        if (previous != null && now >= previous && now - previous < 4) return;
        LAST_TOGGLE.put(player.getUUID(), now);
        MagnetEnergy.setActive(magnet, !MagnetEnergy.active(magnet));
        send(player, magnet);
    }

    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        if (!(event.player() instanceof ServerPlayer player)) return;
        ItemStack magnet = player.getOffhandItem();
        if (!(magnet.getItem() instanceof MagnetCharmItem)) {
            // remove is true only on the first tick after the charm leaves the off-hand, so the
            // empty view is sent once.
            if (HOLDING.remove(player.getUUID()))
                MagnetNetwork.view(player, new MagnetNetwork.View(false, false, 0, List.of()));
            return;
        }
        // add is true only on the first tick of holding, which forces an immediate view.
        boolean firstTick = HOLDING.add(player.getUUID());
        if (player.isSpectator() || !player.isAlive()) MagnetEnergy.setActive(magnet, false);
        boolean active = MagnetEnergy.active(magnet);
        if (active) {
            // One energy per tick, so a full 3 600 lasts 3 minutes at 20 ticks per second. When
            // drain reaches zero, set switches the charm off, and the second check skips pulling
            // on that tick.
            MagnetEnergy.drain(magnet);
            if (MagnetEnergy.active(magnet)) pull(player);
        }
        // True only when this tick's drain turned the charm off.
        boolean stateChanged = active && !MagnetEnergy.active(magnet);
        // A refresh every 10 ticks keeps the client's energy and ore markers current between state
        // changes.
        boolean periodic = player.tickCount % 10 == 0;
        if (firstTick || periodic || stateChanged) {
            send(player, magnet);
        }
    }

    /**
     * The box is grown by 5, and the squared-distance check of 25 trims it to a 5-block sphere.
     * Items still under pickup delay or out of sight are left alone.
     */
    private static void pull(ServerPlayer player) {
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(5))) {
            if (!item.isAlive() || item.hasPickUpDelay()
                    || player.distanceToSqr(item) > 25
                    || !player.hasLineOfSight(item)) continue;
            // Aims half a block above the player's feet. Items within 0.1 blocks (squared length
            // 0.01) are skipped so normalize never sees a near-zero vector; others keep 55% of
            // their speed and gain 0.22 toward the player.
            Vec3 direction = player.position().add(0, 0.5, 0).subtract(item.position());
            if (direction.lengthSqr() >= 0.01) {
                item.setDeltaMovement(item.getDeltaMovement().scale(0.55)
                        .add(direction.normalize().scale(0.22)));
            }
        }
    }

    private static void send(ServerPlayer player, ItemStack magnet) {
        boolean active = MagnetEnergy.active(magnet);
        ServerLevel level = player.level();
        // Ores are scanned only while active; scan gets a chunk-loaded check and a block-state
        // lookup from this level.
        List<MagnetOreRules.Ore> ores = active
                ? MagnetOreRules.scan(player.blockPosition(), level::hasChunkAt, level::getBlockState)
                : List.of();
        MagnetNetwork.view(player, new MagnetNetwork.View(true, active,
                MagnetEnergy.remaining(magnet), ores));
    }

    public static void logout(Player player) {
        HOLDING.remove(player.getUUID());
        LAST_TOGGLE.remove(player.getUUID());
    }

    public static void clear() {
        HOLDING.clear();
        LAST_TOGGLE.clear();
    }
}

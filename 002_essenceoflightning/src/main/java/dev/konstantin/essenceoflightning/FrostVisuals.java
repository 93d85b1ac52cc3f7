/*
 * Keeps a per-entity deadline for the frost visual in persistent data and sends the remaining time
 * to clients. `freeze` only ever extends the deadline and broadcasts it. `onTracking` resends the
 * remaining time to a player who starts tracking a still-frozen entity. Lock ticks come from a
 * separate staff-freeze deadline, clamped to 0 to 224.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class FrostVisuals {
    private static final String UNTIL = "magictools_frost_visual_until";

    private FrostVisuals() {
    }

    public static void freeze(LivingEntity target) {
        freeze(target, FrostCombo.FREEZE_TICKS, false);
    }

    public static void freeze(LivingEntity target, int ticks, boolean marksStaffLock) {
        // Taking the maximum keeps a longer freeze. For example, with an existing deadline of 1100
        // at time 1000, a 40-tick freeze leaves 1100 and sends 100 remaining ticks.
        long deadline = Math.max(target.getPersistentData().getLongOr(UNTIL, 0L), target.level().getGameTime() + ticks);
        target.getPersistentData().putLong(UNTIL, deadline);
        // If the staff-freeze deadline is missing or already past, the difference is negative and
        // clamps to 0, meaning no lock.
        int lock = (int) Math.max(0L, Math.min(FrostNetwork.MAX_TICKS, target.getPersistentData().getLongOr("magictools_staff_frozen_until", 0L) - target.level().getGameTime()));
        FrostNetwork.show(target, new FrostNetwork.View(target.getUUID(), (int) Math.min(FrostNetwork.MAX_TICKS, deadline - target.level().getGameTime()), lock));
    }

    public static void onTracking(PlayerEvent.StartTracking event) {
        // Resent only while the deadline is still in the future, so expired freezes send nothing.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getTarget() instanceof LivingEntity target
                && target.getPersistentData().getLongOr(UNTIL, 0L) > target.level().getGameTime()) {
            int remaining = (int) Math.min(FrostNetwork.MAX_TICKS, target.getPersistentData().getLongOr(UNTIL, 0L) - target.level().getGameTime());
            int lock = (int) Math.max(0L, Math.min(FrostNetwork.MAX_TICKS,
                    target.getPersistentData().getLongOr("magictools_staff_frozen_until", 0L) - target.level().getGameTime()));
            FrostNetwork.show(player, new FrostNetwork.View(target.getUUID(), remaining, lock));
        }
    }
}

/*
 * Keeps the fall of a player in emergency descent slow and clears their fall distance. On the
 * server the state is a persistent-data flag set by `FlightController`. On clients it is a UUID
 * set filled by `receive` from View packets. `canContinue` checks the physical conditions,
 * `active` adds the flag for the current side, and `apply` does nothing unless `active` is true.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Slowed fall for a player whose flight boots ran out of energy while airborne.
 */
public final class FlightDescent {
    public static final String KEY = "magictools_boot_emergency_descent";
    /**
     * Downward speed is capped at 0.12 per tick. For example, a y motion of -0.5 becomes -0.12,
     * while any upward or slower motion is left unchanged.
     */
    public static final double MAX_DOWN_SPEED = 0.12D;
    /**
     * Used only on the client, via `receive` and `clearClient`. The server reads the
     * persistent-data flag instead.
     */
    private static final Set<UUID> CLIENT_PLAYERS = new HashSet<>();

    private FlightDescent() {
    }

    public static void receive(UUID id, boolean active) {
        if (active) {
            CLIENT_PLAYERS.add(id);
        } else {
            CLIENT_PLAYERS.remove(id);
        }
    }

    public static void clearClient() {
        CLIENT_PLAYERS.clear();
    }

    /**
     * Descent ends on landing, when mounted, in water or lava, on a climbable block, while
     * gliding, or once the boots are removed or hold any energy again.
     */
    public static boolean canContinue(Player player) {
        return player.isAlive() && !player.isCreative() && !player.isSpectator()
                && !player.isPassenger() && !player.onGround() && !player.isInWater()
                && !player.isInLava() && !player.onClimbable()
                && !player.isFallFlying()
                && FlightController.boots(player).getItem() instanceof FlightBootsItem
                && FlightEnergy.remaining(FlightController.boots(player)) == 0;
    }

    public static boolean active(Player player) {
        return canContinue(player) && (player.level().isClientSide()
                ? CLIENT_PLAYERS.contains(player.getUUID())
                : player.getPersistentData().getBooleanOr(KEY, false));
    }

    public static Vec3 limit(Vec3 movement) {
        return new Vec3(movement.x, Math.max(-MAX_DOWN_SPEED, movement.y), movement.z);
    }

    public static void apply(Player player) {
        if (!active(player)) {
            return;
        }
        player.setDeltaMovement(limit(player.getDeltaMovement()));
        player.resetFallDistance();
    }
}

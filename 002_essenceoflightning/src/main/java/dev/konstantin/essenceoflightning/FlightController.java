/*
 * Grants and removes flight for a server player who wears charged flight boots, and is driven by
 * `tick` once per player tick. `tick` checks the player's abilities against `eligible`. It saves
 * the abilities held before flight in a per-UUID `State` so that `release` can restore them. While
 * the player flies, it drains boot energy and sends a `FlightNetwork.View` to the player and to
 * everyone tracking them. `setBoost` stores a game-time deadline, and `tick` reads it to double
 * the flying speed. When energy reaches zero in the air, the player is moved into `FlightDescent`,
 * and later ticks return early until that descent ends.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class FlightController {
    /**
     * Persistent-data flag that is set only when this code granted `mayfly` to a player who did
     * not already have it. On a tick where the player has no `State`, the flag shows that flight
     * granted earlier is still in place, and `tick` removes it.
     */
    private static final String OWNED = "magictools_boot_flight_permission";
    /**
     * Holds one `State` per player who currently has granted flight, keyed by UUID. It is a plain
     * static map read and written by `tick`, `release` callers, `logout` and `clear`.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    /**
     * Game time up to which boost counts as held. For example, a held `setBoost` at time 1000
     * stores 1030, so ticks 1000 to 1030 are boosted and tick 1031 is not, unless another held
     * packet refreshes it.
     */
    private static final Map<UUID, Long> BOOST_UNTIL = new HashMap<>();

    /**
     * Captures `mayfly` and flying speed at the moment flight is granted, for `release` to
     * restore. Also keeps last tick's horizontal position, from which the pose is worked out. The
     * stored player object tells `tick` when a different entity object now has the same UUID.
     */
    private static final class State {
        final ServerPlayer player;
        final boolean previousMayFly;
        final float previousSpeed;
        double x;
        double z;
        boolean active;
        boolean boosted;
        float pitch;
        float roll;

        State(ServerPlayer player) {
            this.player = player;
            this.previousMayFly = player.getAbilities().mayfly;
            this.previousSpeed = player.getAbilities().getFlyingSpeed();
            x = player.getX();
            z = player.getZ();
        }
    }

    private FlightController() {
    }

    public static ItemStack boots(Player player) {
        return player.getItemBySlot(EquipmentSlot.FEET);
    }

    public static boolean eligible(Player player) {
        return player.isAlive()
                && !player.isCreative() && !player.isSpectator()
                && boots(player).getItem() instanceof FlightBootsItem
                && FlightEnergy.remaining(boots(player)) > 0;
    }

    /**
     * A held boost is stored only if the player is eligible at that moment. A release, or a press
     * while ineligible, removes any deadline.
     */
    public static void setBoost(ServerPlayer player, boolean held) {
        if (held && eligible(player)) {
            BOOST_UNTIL.put(player.getUUID(), player.level().getGameTime() + 30L);
        } else {
            BOOST_UNTIL.remove(player.getUUID());
        }
    }

    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        if (!(event.player() instanceof ServerPlayer player)) {
            return;
        }
        State state = STATES.get(player.getUUID());
        // The UUID now belongs to a different `ServerPlayer` object. Restore the old object's
        // abilities and drop all records so this tick starts fresh.
        if (state != null && state.player != player) {
            release(state);
            STATES.remove(player.getUUID());
            BOOST_UNTIL.remove(player.getUUID());
            state = null;
        }
        // Flight was granted earlier, but no `State` exists for it. Reset `mayfly`, `flying` and
        // speed to 0.05 outside creative and spectator, then drop the flag so this runs once.
        if (state == null && player.getPersistentData().getBooleanOr(OWNED, false)) {
            if (!player.isCreative() && !player.isSpectator()) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.getAbilities().setFlyingSpeed(0.05F);
                player.onUpdateAbilities();
            }
            player.getPersistentData().remove(OWNED);
        }
        // Emergency descent takes priority over normal flight. While it can continue, the slowed
        // fall is applied and the method returns before checking eligibility. The view is resent
        // every 5 ticks, and on each of the entity's first 5 ticks.
        if (player.getPersistentData().getBooleanOr(FlightDescent.KEY, false)) {
            if (FlightDescent.canContinue(player)) {
                FlightDescent.apply(player);
                if (player.tickCount % 5 == 0 || player.tickCount < 5) {
                    FlightNetwork.view(player, new FlightNetwork.View(player.getUUID(), false, false, true, 0, 0));
                }
                return;
            }
            // Descent has ended, by landing, entering water or similar. Clear the flag and send an
            // all-false view so that clients stop showing it.
            player.getPersistentData().remove(FlightDescent.KEY);
            FlightNetwork.view(player, new FlightNetwork.View(player.getUUID(), false, false, false, 0, 0));
        }
        if (!eligible(player)) {
            if (state != null) {
                release(state);
                STATES.remove(player.getUUID());
            }
            BOOST_UNTIL.remove(player.getUUID());
            return;
        }

        // First eligible tick: take a snapshot and grant flight. `OWNED` is set only when `mayfly`
        // was off before, so later cleanup never removes flight the player already had.
        if (state == null) {
            state = new State(player);
            STATES.put(player.getUUID(), state);
            if (!state.previousMayFly) {
                player.getPersistentData().putBoolean(OWNED, true);
            }
            player.getAbilities().mayfly = true;
            player.getAbilities().setFlyingSpeed(FlightEnergy.NORMAL_SPEED);
            player.onUpdateAbilities();
        }
        // Grant `mayfly` again if something else cleared it while the `State` still exists.
        if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }

        long now = player.level().getGameTime();
        boolean active = player.getAbilities().flying && !player.isPassenger();
        // A missing entry defaults to `Long.MIN_VALUE`, which is never at or above `now`. Boost
        // also needs active flight that is not on a mount.
        boolean boosted = active && BOOST_UNTIL.getOrDefault(player.getUUID(), Long.MIN_VALUE) >= now;
        // Flying speed is 0.05 normally and 0.10 when boosted. Abilities are sent again only when
        // the speed actually changes.
        float speed = FlightEnergy.speed(boosted);
        if (player.getAbilities().getFlyingSpeed() != speed) {
            player.getAbilities().setFlyingSpeed(speed);
            player.onUpdateAbilities();
        }
        // The pose comes from the horizontal movement since the previous tick, rotated by yaw.
        // When the player is not flying, the pose is zero.
        FlightPose pose = active
                ? FlightPose.fromMotion(player.getX() - state.x, player.getZ() - state.z, player.getYRot())
                : FlightPose.ZERO;
        // Compared against the stored values before they are overwritten below.
        boolean changed = state.active != active || state.boosted != boosted;
        state.x = player.getX();
        state.z = player.getZ();
        state.active = active;
        state.boosted = boosted;
        state.pitch = pose.pitch();
        state.roll = pose.roll();
        // Each flying tick costs 2 energy, or 3 when boosted. Full boots of 24000 therefore last
        // 12000 or 8000 ticks. Fall distance is cleared while flying.
        if (active) {
            ItemStack boots = boots(player);
            FlightEnergy.set(boots, FlightEnergy.spend(FlightEnergy.remaining(boots), boosted));
            player.fallDistance = 0;
            // The descent flag is set before `release` so that the view it sends carries
            // `descending=true`. `flying` is forced off whatever the snapshot said, and descent is
            // applied on this same tick.
            if (FlightEnergy.remaining(boots) == 0) {
                player.getPersistentData().putBoolean(FlightDescent.KEY, true);
                release(state);
                STATES.remove(player.getUUID());
                BOOST_UNTIL.remove(player.getUUID());
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
                FlightDescent.apply(player);
                return;
            }
        }
        // Sent when the active or boosted state changes, and otherwise every 5 ticks so that
        // trackers get the current pitch and roll.
        if (changed || player.tickCount % 5 == 0) {
            FlightNetwork.view(player, new FlightNetwork.View(player.getUUID(), active, boosted, false, pose.pitch(), pose.roll()));
        }
    }

    /**
     * Outside creative and spectator, `mayfly` goes back to its saved value, and `flying` is
     * cleared only if flight was not allowed before. Speed is always restored and fall distance
     * zeroed. `OWNED` is removed, and a view is sent whose `descending` value matches the player's
     * descent flag.
     */
    private static void release(State state) {
        ServerPlayer player = state.player;
        if (!player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = state.previousMayFly;
            if (!state.previousMayFly) {
                player.getAbilities().flying = false;
            }
        }
        player.getAbilities().setFlyingSpeed(state.previousSpeed);
        player.fallDistance = 0;
        player.onUpdateAbilities();
        player.getPersistentData().remove(OWNED);
        FlightNetwork.view(player, new FlightNetwork.View(player.getUUID(), false, false, player.getPersistentData().getBooleanOr(FlightDescent.KEY, false), 0, 0));
    }

    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes the `State` and, if there was one, restores abilities and removes `OWNED`. This
        // stops the departing player from keeping granted flight.
        State state = STATES.remove(event.getEntity().getUUID());
        if (state != null) {
            release(state);
        }
        BOOST_UNTIL.remove(event.getEntity().getUUID());
    }

    /**
     * Forgets every `State` and boost without restoring any player. `OWNED` flags still in player
     * data are handled by the cleanup in `tick` when that player next ticks without a `State`.
     */
    public static void clear() {
        STATES.clear();
        BOOST_UNTIL.clear();
    }
}

package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

/** Gloom pollen on a player: a timed coat that shows as white dust. */
public final class GloomPollen {
    /** Persistent-data key: game time until which the pollen lasts. */
    public static final String UNTIL = "magictools_gloom_pollen_until";
    /** Ticks a coat lasts. */
    public static final int DURATION = 300;

    private static final DustParticleOptions WHITE = new DustParticleOptions(0xF5F1FF, 0.55f);

    private GloomPollen() {
    }

    public static void coat(Player player, long now) {
        // Water washes the pollen off.
        if (player.isInWater() || player.isSwimming()) {
            player.getPersistentData().remove(UNTIL);
        } else {
            // Each coat resets the time left to the full duration rather than adding to it.
            player.getPersistentData().putLong(UNTIL, now + DURATION);
        }
    }

    public static boolean active(Player player, long now) {
        return player.isAlive() && !player.isSpectator()
                && player.getPersistentData().getLongOr(UNTIL, 0L) > now;
    }

    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        Player player = event.player();
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // This runs every server tick, so the coat is washed off even when no coat call happens.
        if (player.isInWater() || player.isSwimming()) {
            player.getPersistentData().remove(UNTIL);
            return;
        }
        // Dust every fourth tick while coated.
        if (player.tickCount % 4 == 0 && active(player, level.getGameTime())) {
            // Two particles about chest height, spread 0.3 sideways and 0.55 up and down.
            level.sendParticles(WHITE, player.getX(), player.getY() + 0.85, player.getZ(),
                    2, 0.3, 0.55, 0.3, 0.005);
        }
    }
}

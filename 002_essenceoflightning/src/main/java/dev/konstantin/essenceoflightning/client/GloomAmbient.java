package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.GloomAmbientCycle;
import dev.konstantin.essenceoflightning.GloomNight;
import dev.konstantin.essenceoflightning.GloomRules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;

/** Client-side gloom ambience. While gloom rules are active, music is muted, and
 *  ambient sounds are muted too during the cycle's quiet phase or a gloom-night.
 *  Outside the night, the cycle now and then plays a drop, a rustle or a call
 *  somewhere around the player. */
public final class GloomAmbient {

    /**
     * Static and client-wide: one ambience cycle is shared by every level, and a change of level
     * resets it in tick.
     */
    private static final GloomAmbientCycle CYCLE = new GloomAmbientCycle();
    private static final RandomSource RANDOM = RandomSource.create();

    /** The level the cycle state belongs to; a new level resets it. */
    private static Object world;
    /** Whether the gloom-night was active last client tick, to catch the moment it begins. */
    private static boolean nightWasActive;

    private GloomAmbient() {}

    /** Music is muted whenever gloom rules are active; ambient sounds only while
     *  the quiet flag is also set. */
    public static boolean shouldMute(boolean active, boolean quiet, SoundSource source) {
        // Music needs only active gloom rules; ambient sounds also need quiet. Every other sound
        // source is never muted.
        return active && (source == SoundSource.MUSIC
                || quiet && source == SoundSource.AMBIENT);
    }

    public static void register() {
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> tick());

        PlaySoundEvent.BUS.addListener(event -> {
            Minecraft minecraft = Minecraft.getInstance();
            SoundInstance sound = event.getSound();
            // Quiet here is either the cycle's quiet phase or an active gloom-night, so both
            // silence new ambient sounds.
            if (sound != null && shouldMute(GloomRules.active(minecraft.level),
                    CYCLE.quiet() || GloomNight.active(minecraft.level), sound.getSource())) {
                // Setting the sound to null cancels it; sounds that are already playing are
                // stopped separately in tick.
                event.setSound(null);
            }
        });
    }

    private static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (!GloomRules.active(minecraft.level) || minecraft.player == null
                || minecraft.getConnection() == null) {
            // Clearing the level makes the next active tick count as a new level and reset the
            // cycle.
            world = null;
            return;
        }
        // While paused the cycle stands still, so its phases do not run on behind the pause menu.
        if (minecraft.isPaused()) return;

        // Compared by identity, so loading a different level object resets the cycle even if its
        // dimension is the same.
        if (world != minecraft.level) {
            // New level: reset the cycle and cut any music still playing.
            world = minecraft.level;
            CYCLE.reset(RANDOM);
            minecraft.getSoundManager().stop(null, SoundSource.MUSIC);
        }

        // When the night begins, cut the ambient sounds and music already playing.
        boolean active = GloomNight.active(minecraft.level);
        // This fires only on the first tick the night is active; sounds that start later are
        // blocked by the PlaySoundEvent listener.
        if (active && !nightWasActive) {
            minecraft.getSoundManager().stop(null, SoundSource.AMBIENT);
            minecraft.getSoundManager().stop(null, SoundSource.MUSIC);
        }
        nightWasActive = active;

        boolean wasQuiet = CYCLE.quiet();
        // The cycle ticks even during a gloom-night so its timing stays steady; only the event it
        // reports is dropped.
        boolean event = CYCLE.tick(RANDOM);
        // When the cycle turns quiet, cut the ambient sounds and music already playing.
        if (!wasQuiet && CYCLE.quiet()) {
            minecraft.getSoundManager().stop(null, SoundSource.AMBIENT);
            minecraft.getSoundManager().stop(null, SoundSource.MUSIC);
        }
        // No ambient event plays during a gloom-night, even when the cycle reports one.
        if (!event || active) return;

        int pick = RANDOM.nextInt(3);
        SoundEvent sound = pick == 0 ? EssenceOfLightning.GLOOM_DROP.get()
                : pick == 1 ? EssenceOfLightning.GLOOM_RUSTLE.get()
                : EssenceOfLightning.GLOOM_CALL.get();
        // A drop or rustle plays close to the player; the call is heard from farther away.
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // A call lands 8 to 12 blocks away; a drop or rustle lands 3 to 8 blocks away, on a random
        // bearing around the player.
        double distance = pick == 2 ? 8.0 + RANDOM.nextDouble() * 4.0 : 3.0 + RANDOM.nextDouble() * 5.0;
        // Volume is 0.65 for a call and 0.6 otherwise; pitch falls between 0.9 and 1.1; height is
        // 1 to 4 blocks above the player's feet.
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, SoundSource.AMBIENT,
                pick == 2 ? 0.65F : 0.6F, 0.9F + RANDOM.nextFloat() * 0.2F, RANDOM,
                minecraft.player.getX() + Math.cos(angle) * distance,
                minecraft.player.getY() + 1.0 + RANDOM.nextDouble() * 3.0,
                minecraft.player.getZ() + Math.sin(angle) * distance));
    }
}

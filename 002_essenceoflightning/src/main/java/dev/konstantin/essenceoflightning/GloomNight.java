package dev.konstantin.essenceoflightning;

import net.minecraft.world.level.Level;

/**
 * Gloom Night: a stretch of ticks starting at a seeded moment within each
 * cycle, skipped in about one cycle in four. The schedule depends only on
 * the cycle index.
 */
public final class GloomNight {
    public static final int CYCLE = 12000;
    /** Length of a night in ticks. */
    public static final int DURATION = 1_800;
    /** Ease in and out: the night does not switch on and off. */
    public static final int FADE = 200;
    /** About one cycle in this many has no night. */
    private static final int SKIP_ONE_IN = 4;
    private static final long SEED_OFFSET = 306222944077L;

    private GloomNight() {
    }

    /** Tick within cycle {@code cycle} at which its night begins. */
    public static int start(long cycle) {
        // A splitmix64-style finaliser on the cycle index, so the start is the same every time for
        // a given cycle.
        long value = cycle + SEED_OFFSET;
        long mixed = (value ^ value >>> 30) * 0xBF58476D1CE4E5B9L;
        mixed = (mixed ^ mixed >>> 27) * 0x94D049BB133111EBL;
        mixed = mixed ^ mixed >>> 31;
        // Starts fall in 1200 to 8999, so a night of 1800 ticks ends by 10799 inside its
        // 12000-tick cycle.
        return 1_200 + (int) Math.floorMod(mixed, 7_800L);
    }

    /**
     * How present the night is: 0 outside it, a smoothstep over the
     * fades, 1 in its middle.
     */
    public static float strength(long gameTime) {
        long cycle = Math.floorDiv(gameTime, CYCLE);
        // Same mixer, another offset: decides whether this cycle has a night.
        long value = cycle + 79;
        long mixed = (value ^ value >>> 30) * 0xBF58476D1CE4E5B9L;
        mixed = (mixed ^ mixed >>> 27) * 0x94D049BB133111EBL;
        mixed = mixed ^ mixed >>> 31;
        // Cycles whose mix is divisible by 4 skip their night.
        if (Math.floorMod(mixed, SKIP_ONE_IN) == 0) {
            return 0;
        }
        long since = Math.floorMod(gameTime, CYCLE) - start(cycle);
        if (since < 0 || since >= DURATION) {
            return 0;
        }
        // t rises over the first 200 ticks and falls over the last 200; for example, 100 ticks in
        // gives t=0.5 and strength 0.5.
        float t = Math.min(1, Math.min(since / (float) FADE, (DURATION - since) / (float) FADE));
        return t * t * (3 - 2 * t);
    }

    public static float strength(Level level) {
        return GloomRules.active(level) ? strength(level.getGameTime()) : 0;
    }

    public static boolean active(Level level) {
        // The threshold leaves out the faintest edges of the fades.
        return strength(level) > 0.1f;
    }
}

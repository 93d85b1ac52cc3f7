/*
 * Counter timer for ambient sounds: an active phase of 1600 to 3000 ticks signals a sound on its
 * 40th tick, then every 60 to 160 ticks. Then come 80 to 140 silent ticks, after which reset
 * starts a new phase.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.util.RandomSource;

public final class GloomAmbientCycle {
    private int activeTicks;
    private int nextSound;
    private int silenceTicks;

    public void reset(RandomSource random) {
        this.activeTicks = 80 * 20 + random.nextInt(70 * 20 + 1);
        this.nextSound = 40;
        this.silenceTicks = 0;
    }

    public boolean quiet() {
        return this.silenceTicks > 0;
    }

    // Returns true on ticks where an ambient sound should play; alternates active and silent phases.
    public boolean tick(RandomSource random) {
        if (this.silenceTicks > 0) {
            this.silenceTicks--;
            if (this.silenceTicks == 0) {
                this.reset(random);
            }
            return false;
        }

        // Without a prior reset activeTicks starts at 0, so the first tick enters silence.
        if (--this.activeTicks <= 0) {
            this.silenceTicks = 4 * 20 + random.nextInt(3 * 20 + 1);
            return false;
        }

        if (--this.nextSound <= 0) {
            this.nextSound = 3 * 20 + random.nextInt(5 * 20 + 1);
            return true;
        }

        return false;
    }
}

/*
 * Holds a game-tick deadline for a provoked Glooman: provoke sets it 300 ticks ahead, hidden tests
 * it, and remaining and restore turn it into a tick count clamped to 0–300 for saving and loading.
 */
package dev.konstantin.essenceoflightning;

public final class GloomanAmbush {
    public static final int TIMEOUT_TICKS = 300;

    private long hiddenUntil;

    public void provoke(long now) {
        hiddenUntil = now + TIMEOUT_TICKS;
    }

    /** Refreshes the timer, but only while the ambush is still running. */
    public void hit(long now) {
        if (hidden(now)) hiddenUntil = now + TIMEOUT_TICKS;
    }

    public boolean hidden(long now) {
        return hiddenUntil > now;
    }

    public int remaining(long now) {
        return (int) Math.max(0, Math.min(TIMEOUT_TICKS, hiddenUntil - now));
    }

    public void restore(long now, int savedRemaining) {
        hiddenUntil = now + Math.max(0, Math.min(TIMEOUT_TICKS, savedRemaining));
    }
}

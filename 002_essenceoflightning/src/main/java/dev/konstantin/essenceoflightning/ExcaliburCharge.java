/*
 * Works out Excalibur's charge as item damage: each strike adds 100 damage up to 1,000, and a
 * strike is allowed only once a ready-at game tick is reached.
 */
package dev.konstantin.essenceoflightning;

public final class ExcaliburCharge {
    public static final int CAPACITY = 1_000;
    public static final int STRIKE_COST = 100;
    public static final int COOLDOWN_TICKS = 400;

    private ExcaliburCharge() {
    }

    public static boolean canStrike(int damage, long readyAt, long now) {
        return damage >= 0 && damage <= CAPACITY - STRIKE_COST && now >= readyAt;
    }

    public static int secondsRemaining(long readyAt, long now) {
        // Rounds up to whole seconds, capped at 20: with 21 ticks left, (21 + 19) / 20 = 2.
        return (int) Math.min(20L, Math.max(0L, readyAt - now + 19L) / 20L);
    }

    public static int spend(int damage) {
        return Math.min(CAPACITY, damage + STRIKE_COST);
    }
}

/*
 * Runs a per-player tick state machine for the portal charge-up and the cover shown on arrival,
 * keeping the previous tick's values so the render methods can interpolate with a partial tick.
 * Each tick call raises the charge by one while the player is inside and drains it by four
 * otherwise. Holding a full charge for WAIT_TICKS calls rejected, which also blocks charging until
 * the player steps out. arrived, which tick also calls when the dimension changes mid-charge,
 * freezes the charge at full and counts the arrival timer down. While that timer runs,
 * coverProgress and opacity follow it instead of the charge.
 */
package dev.konstantin.essenceoflightning;

public final class GloomPortalFade {
    public static final int CHARGE_TICKS = 40;
    public static final int WAIT_TICKS = 100; // 5 seconds
    public static final int ARRIVAL_TICKS = 30;
    /**
     * Last non-null dimension passed to tick, compared with equals to detect a dimension change.
     */
    private Object dimension;
    private int ticks;
    private int previousTicks;
    private int arrivalTicks;
    private int previousArrivalTicks;
    private boolean arriving;
    /**
     * While set, being inside drains the charge instead of raising it, until a tick arrives with
     * inside false.
     */
    private boolean waitForExit;
    /**
     * Consecutive ticks spent at full charge; any other tick resets it to zero.
     */
    private int waitingTicks;

    /** Clears all state, including the remembered dimension. */
    public void reset() {
        dimension = null;
        ticks = previousTicks = 0;
        arrivalTicks = previousArrivalTicks = 0;
        arriving = waitForExit = false;
        waitingTicks = 0;
    }

    /** Drops the charge and waits until the player leaves the portal before charging again. */
    public void rejected() {
        waitingTicks = 0;
        ticks = previousTicks = 0;
        arrivalTicks = previousArrivalTicks = 0;
        arriving = false;
        waitForExit = true;
    }

    /** Starts the arrival cover from a fully charged state. */
    public void arrived() {
        // Ignores repeat calls so an arrival already in progress does not restart its countdown.
        if (arriving) return;
        previousTicks = ticks = CHARGE_TICKS;
        previousArrivalTicks = arrivalTicks = ARRIVAL_TICKS;
        arriving = waitForExit = true;
        waitingTicks = 0;
    }

    public void tick(Object currentDimension, boolean inside, boolean blocked) {
        // Snapshots the current values first so progress can interpolate from last tick to this
        // one.
        previousTicks = ticks;
        previousArrivalTicks = arrivalTicks;
        if (currentDimension != null && dimension != null
                && !currentDimension.equals(dimension) && ticks > 0) {
            // A dimension change during a charge counts as an arrival.
            arrived();
        }
        if (currentDimension != null) dimension = currentDimension;

        // A blocked trip pins the charge at full with no interpolation step, and returns before
        // the wait counter can advance toward rejection.
        if (blocked && ticks > 0) {
            previousTicks = ticks = CHARGE_TICKS;
            return;
        }
        // During arrival the charge stays frozen; after 30 ticks it snaps to zero and normal
        // charging resumes.
        if (arriving) {
            arrivalTicks = Math.max(0, arrivalTicks - 1);
            if (arrivalTicks == 0) {
                previousTicks = ticks = 0;
                arriving = false;
            }
            return;
        }
        if (!inside) waitForExit = false;
        // Charging from empty takes 40 ticks, while a full charge drains in 10 ticks (40 / 4).
        ticks = inside && !waitForExit
                ? Math.min(CHARGE_TICKS, ticks + 1)
                : Math.max(0, ticks - 4);
        waitingTicks = ticks == CHARGE_TICKS ? waitingTicks + 1 : 0;
        // For example, 100 ticks in a row at charge 40 trigger rejected.
        if (waitingTicks >= WAIT_TICKS) rejected();
    }

    public float progress(float partialTick) {
        // For example, previous 10, current 11 and partialTick 0.5 give 10.5 / 40 = 0.2625.
        return (previousTicks + (ticks - previousTicks) * clamp(partialTick)) / CHARGE_TICKS;
    }

    public float coverProgress(float partialTick) {
        return arriving
                ? clamp((previousArrivalTicks + (arrivalTicks - previousArrivalTicks)
                * clamp(partialTick)) / ARRIVAL_TICKS)
                : progress(partialTick);
    }

    /** Stays opaque while arriving, then fades out over the last 12 arrival ticks. */
    public float opacity(float partialTick) {
        if (!arriving) return 1f;
        // Dividing by 12 and clamping keeps the value at 1 until the timer drops below 12; at 6 it
        // gives 0.5.
        return clamp((previousArrivalTicks + (arrivalTicks - previousArrivalTicks)
                * clamp(partialTick)) / 12f);
    }

    /**
     * Returns the white overlay amount at a position across the portal, spreading inward from the edges.
     */
    public static float whiteness(float position, float progress, float strength) {
        float value = clamp(progress);
        if (value == 0f) return 0f;
        if (value >= 0.95f) return clamp(strength);
        // For example, progress 0.55 gives t = 0.5, smooth(0.5) = 0.5 and radius 0.25, half the
        // way to the centre.
        float radius = smooth(clamp((value - 0.15f) / 0.8f)) * 0.5f;
        // The soft band narrows as progress rises: 0.044 at progress 0.55 and 0.008 at progress 1.
        float edge = 0.008f + (1f - value) * 0.08f;
        // Positive when the position lies within radius + edge of the nearer portal edge, measured
        // as min(p, 1 - p).
        float edgeDistance = (radius + edge) - Math.min(clamp(position), 1f - clamp(position));
        float texture = smooth(clamp(edgeDistance / edge));
        // Positions inside the radius get full texture, which falls to zero across the band; the
        // value / 0.2 factor fades the whole overlay in over the first fifth of progress.
        return texture * clamp(value / 0.2f) * clamp(strength);
    }

    /**
     * Smoothstep curve: maps 0 to 0 and 1 to 1, with zero slope at both ends.
     */
    private static float smooth(float t) { return t * t * (3f - 2f * t); }

    private static float clamp(float value) { return Math.max(0f, Math.min(1f, value)); }
}

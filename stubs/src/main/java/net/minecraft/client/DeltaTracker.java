// Stand-in for the game client's DeltaTracker (the host is not available here).
package net.minecraft.client;

public interface DeltaTracker {
    /**
     * The fraction of a tick since the last game tick; with true it stands still while paused.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

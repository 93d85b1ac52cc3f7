// Stand-in for the game client's DeltaTracker (the host is not available here).
package net.minecraft.client;

public interface DeltaTracker {
}

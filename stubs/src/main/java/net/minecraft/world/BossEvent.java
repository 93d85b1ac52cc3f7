// Stand-in for the game's BossEvent (the host is not available here): only the colours and styles of a boss bar the mod names.
package net.minecraft.world;

public class BossEvent {
    public enum BossBarColor {
        BLUE,
        RED,
        PURPLE,
        YELLOW
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}

// Stand-in for the game client's Font (the host is not available here; nothing is rendered, so text has no width).
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return 0;
    }
}

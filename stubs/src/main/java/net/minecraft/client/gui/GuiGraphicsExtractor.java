// Stand-in for the game client's GUI drawing (the host is not available here; nothing is rendered).
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
    public void nextStratum() {
    }

    public int guiWidth() {
        return 0;
    }

    public int guiHeight() {
        return 0;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }
}

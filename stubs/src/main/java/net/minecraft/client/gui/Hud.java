// Stand-in for the game client's HUD (the host is not available here; nothing is rendered).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Hud {
    public boolean isHidden() {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker tracker) {
    }
}

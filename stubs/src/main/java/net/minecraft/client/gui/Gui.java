// Stand-in for the game client's Gui (the host is not available here): the HUD, its message above the hotbar and the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

public class Gui {
    public final Hud hud = new Hud();
    private Screen screen;
    private Component overlayMessage;

    public Screen screen() {
        return screen;
    }

    /**
     * Opens the screen, or closes the open one with null. A listener of the opening event can
     * cancel it; an opened screen is laid out at once (there is no window, so at size 0 by 0).
     */
    public void setScreen(Screen screen) {
        if (screen != null && ScreenEvent.Opening.BUS.post(new ScreenEvent.Opening(this.screen, screen))) return;
        this.screen = screen;
        if (screen != null) screen.init(0, 0);
    }

    /**
     * The message last shown above the hotbar, or null.
     */
    public Component overlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
    }
}

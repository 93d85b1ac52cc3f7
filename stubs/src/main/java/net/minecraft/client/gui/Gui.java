// Stand-in for the game client's Gui (the host is not available here): the HUD, its message above the hotbar and the open screen, in a window of a GUI size.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

public class Gui {
    /**
     * The GUI size of the stand-in's window: 854 by 480 pixels at GUI scale 2.
     */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    public final Hud hud = new Hud();
    private Screen screen;
    private Component overlayMessage;

    public Screen screen() {
        return screen;
    }

    /**
     * Opens the screen, or closes the open one with null. A listener of the opening event can
     * cancel it; an opened screen is laid out at once at the window's GUI size.
     */
    public void setScreen(Screen screen) {
        if (screen != null && ScreenEvent.Opening.BUS.post(new ScreenEvent.Opening(this.screen, screen))) return;
        this.screen = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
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

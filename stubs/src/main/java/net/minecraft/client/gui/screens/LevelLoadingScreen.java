// Stand-in for the game client's LevelLoadingScreen (the host is not available here): only what the mod uses.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen(Component title) {
        super(title);
    }
}

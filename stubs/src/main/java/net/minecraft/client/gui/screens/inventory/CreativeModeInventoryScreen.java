// Stand-in for the game client's CreativeModeInventoryScreen (the host is not available here): only what the mod uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreativeModeInventoryScreen extends Screen {
    public CreativeModeInventoryScreen(Component title) {
        super(title);
    }
}

package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.ElectricWorkbenchMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen of the withdrawn Electric Workbench: only the panel its menu's slots fit in. */
public final class ElectricWorkbenchScreen extends AbstractContainerScreen<ElectricWorkbenchMenu> {
    public ElectricWorkbenchScreen(ElectricWorkbenchMenu menu, Inventory inventory, Component title) {
        // The menu puts the player inventory at (24, 134), so the panel is 24 wider on each side
        // than its nine columns and ends 6 below the hotbar.
        super(menu, inventory, title, 210, 216);
        // The player inventory label sits 11 pixels above the inventory's first row at y 134.
        inventoryLabelY = 123;
    }
}

/*
 * A client screen for the dragon cargo menu, 176 by 182 pixels. It paints its own flat background:
 * a dark frame, a light gray panel inset 2 pixels, and behind each slot an 18-pixel dark square
 * with a 16-pixel gray well inside.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.DragonCargoMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class DragonCargoScreen extends AbstractContainerScreen<DragonCargoMenu> {
    public DragonCargoScreen(DragonCargoMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 182);
        // Places the player inventory label 83 pixels below the screen top.
        inventoryLabelY = 83;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF292F37);
        graphics.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + imageHeight - 2, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            // Slot positions are relative to the screen's corner, so each frame starts one pixel
            // up and left of its slot.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF373737);
            graphics.fill(leftPos + slot.x, topPos + slot.y, leftPos + slot.x + 16, topPos + slot.y + 16, 0xFF888888);
        }
    }
}

// Stand-in for the loader's item decorator (the host is not available here): extra drawing over an item in a GUI slot.
package net.minecraftforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public interface IItemDecorator {
    /**
     * Returns true when the decorator changed the drawing state.
     */
    boolean render(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y);
}

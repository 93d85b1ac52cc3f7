// Stand-in for the game's ItemStackRenderState (the host is not available here): the item stack resolved for drawing; nothing is drawn.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = null;
    }

    /**
     * True until a non-empty stack is resolved into this state, and again after clear.
     */
    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
    }
}

// Stand-in for the game's ItemModelResolver (the host is not available here): fills item render states; no models are loaded.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /**
     * The state then holds the stack and how it is shown.
     */
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        state.stack = stack;
        state.displayContext = displayContext;
    }
}

// Stand-in for the game's ItemInHandLayer (the host is not available here): the items held in a humanoid's hands; nothing is drawn.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class ItemInHandLayer<S extends HumanoidRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    public ItemInHandLayer(LivingEntityRenderer<?, S, M> renderer) {
        super(renderer);
    }
}

// Stand-in for the game's RenderLayer (the host is not available here): an extra part drawn over a living entity's model; nothing is drawn.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public abstract class RenderLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    private final LivingEntityRenderer<?, S, M> renderer;

    protected RenderLayer(LivingEntityRenderer<?, S, M> renderer) {
        this.renderer = renderer;
    }
}

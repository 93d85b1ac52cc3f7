// Stand-in for the game's RenderLayer (the host is not available here): an extra part a living entity's renderer submits after its model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public abstract class RenderLayer<S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    private final LivingEntityRenderer<?, S, M> renderer;

    protected RenderLayer(LivingEntityRenderer<?, S, M> renderer) {
        this.renderer = renderer;
    }

    /**
     * Submits the part for the state, in the pose of the entity's body.
     */
    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state);
}

// Stand-in for the game's LivingEntityRenderer (the host is not available here): a living entity's model, layers and render state; the model is posed and submitted, then the layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;
    protected final ItemModelResolver itemModelResolver;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.itemModelResolver = context.getItemModelResolver();
        this.shadowRadius = shadowRadius;
    }

    protected final void addLayer(RenderLayer<S, M> layer) {
        layers.add(layer);
    }

    public abstract Identifier getTextureLocation(S state);

    /**
     * Adds the body and head rotations, the death time, the walk speed and the red hurt overlay.
     */
    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.bodyRot);
        state.xRot = entity.getXRot(partialTick);
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.hasRedOverlay = entity.hurtTime > 0;
    }

    /**
     * Turns the pose along the body, poses the model from the state and submits it with the render
     * type, light, hurt overlay and tint, then lets each layer submit its part.
     */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // The game also flips and scales the pose before posing the model. Here it is only turned.
        poseStack.pushPose();
        setupRotations(state, poseStack, state.ageInTicks, state.bodyRot);
        model.setupAnim(state);
        collector.submitModel(model, state, poseStack, getRenderType(state, !state.isInvisible, false, false), state.lightCoords,
                OverlayTexture.pack(0.0F, state.hasRedOverlay), getModelTint(state), null, state.outlineColor);
        for (RenderLayer<S, M> layer : layers) layer.submit(poseStack, collector, state.lightCoords, state);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    /**
     * ARGB colour the model is multiplied with; white by default.
     */
    protected int getModelTint(S state) {
        return -1;
    }

    /**
     * The model's render type for this renderer's texture.
     */
    protected RenderType getRenderType(S state, boolean bodyVisible, boolean translucent, boolean glowing) {
        // The three flags are ignored here. The game picks a translucent type, an outline type, or
        // none from them.
        return model.renderType(getTextureLocation(state));
    }

    /**
     * Turns the pose to face along the body yaw.
     */
    protected void setupRotations(S state, PoseStack poseStack, float bob, float bodyRot) {
        // The game also tips a dying entity over and handles sleeping. This only turns by the yaw.
        poseStack.rotateDegrees(Axis.YP, 180.0F - bodyRot);
    }
}

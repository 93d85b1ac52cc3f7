/*
 * Draws the Wroughtnaut with its body model, an eye layer while it is active, and a diamond sword
 * placed through the model. extractRenderState copies the entity's animation id, tick, rotations,
 * walk and hurt values into a WroughtnautRenderState and resolves the sword into that state's item
 * render state. submit queues the models under one turned and flipped transform, poses the shared
 * model, then queues the sword in a nested pose derived from it.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.Wroughtnaut;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WroughtnautRenderer extends EntityRenderer<Wroughtnaut, WroughtnautRenderState>
{
    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(Identifier
            .fromNamespaceAndPath("essenceoflightning", "wroughtnaut"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/wroughtnaut.png");
    private final WroughtnautModel model;
    private final WroughtnautModel eyes;
    private final ItemModelResolver resolver;

    public WroughtnautRenderer(final EntityRendererProvider.Context context)
    {
        super(context);
        this.model = new WroughtnautModel(context.bakeLayer(LAYER));
        // A second model over the same baked layer, built with the flag set and used only for the
        // eye layer.
        this.eyes = new WroughtnautModel(context.bakeLayer(LAYER), true);
        this.resolver = context.getItemModelResolver();
        this.shadowRadius = 1.0F;
    }

    @Override
    public WroughtnautRenderState createRenderState()
    {
        return new WroughtnautRenderState();
    }

    @Override
    public void extractRenderState(final Wroughtnaut wroughtnaut, final WroughtnautRenderState state, final float partial)
    {
        super.extractRenderState(wroughtnaut, state, partial);
        state.animation = wroughtnaut.getAnimation();
        // Tick plus partial gives a fractional animation time; the state's integer getter
        // truncates it again.
        state.phaseTicks = wroughtnaut.getAnimationTick() + partial;
        state.partial = partial;
        // Whole ticks since spawn, without the partial tick.
        state.frame = wroughtnaut.tickCount;
        state.yaw = Mth.rotLerp(partial, wroughtnaut.yBodyRotO, wroughtnaut.yBodyRot);
        state.headYaw = Mth.wrapDegrees(
            Mth.rotLerp(partial, wroughtnaut.yHeadRotO, wroughtnaut.yHeadRot) - state.yaw);
        state.headPitch = wroughtnaut.getXRot(partial);
        state.active = wroughtnaut.isActive();
        state.swingDirection = wroughtnaut.swingDirection();
        state.walk = wroughtnaut.walkAnimation.position(partial);
        state.walkSpeed = wroughtnaut.walkAnimation.speed(partial);
        state.walkAnim.previous = wroughtnaut.previousWalkTimer;
        state.walkAnim.current = wroughtnaut.walkTimer;
        state.hurt = wroughtnaut.hurtTime > 0;
        // A fresh diamond sword stack is resolved every frame in the ground display context, so
        // the sword does not come from the entity's hands.
        this.resolver.updateForLiving(state.sword, new ItemStack(Items.DIAMOND_SWORD),
            ItemDisplayContext.GROUND, wroughtnaut);
    }

    @Override
    public void submit(final WroughtnautRenderState state, final PoseStack stack,
        final SubmitNodeCollector collector, final CameraRenderState camera)
    {
        stack.pushPose();
        stack.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        // Flips x and y to match the model's y-down coordinates, with no enlargement.
        stack.scale(-1.0F, -1.0F, 1.0F);
        collector.submitModel(this.model, state, stack, SKIN, state.lightCoords,
            OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        if (state.active)
        {
            // The eyes render type reuses the main texture at full brightness, only while active.
            collector.submitModel(this.eyes, state, stack, RenderTypes.eyes(SKIN),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // Poses the shared model's parts for this state now, so swordPose below works from the
        // current animation rather than whatever pose the model last held.
        this.model.setupAnim(state);
        stack.pushPose();
        this.model.swordPose(stack);
        // Turns the item half a turn about x after the sword transform.
        stack.rotateDegrees(Axis.XP, 180.0F);
        state.sword.submit(stack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY,
            state.outlineColor);
        stack.popPose();
        // Both pops match the two pushes, so super.submit gets the stack back at the entity
        // origin.
        stack.popPose();
        super.submit(state, stack, collector, camera);
    }
}

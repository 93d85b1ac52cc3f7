/*
 * Draws the FireDragon with the ice dragon model. extractRenderState copies the phase, the phase
 * timer, the interpolated body and head angles, the walk cycle, the swim, hurt and death state,
 * and the breath data into a FireDragonRenderState. submit then draws the same posed model in up
 * to three passes and, last, the breath. The base skin switches to a sleeping texture in the
 * SLEEPING phase, the second textured pass is always drawn, and the glowing eyes pass is skipped
 * while asleep.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.FireDragon;
import dev.konstantin.essenceoflightning.FireDragonFight;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class IceDragonRenderer extends EntityRenderer<FireDragon, FireDragonRenderState> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("essenceoflightning", "ice_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/ice_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/ice_dragon_sleeping.png");
    private static final Identifier MALE = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/ice_dragon_male.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/ice_dragon_eyes.png");

    private final IceDragonModel model;

    public IceDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new IceDragonModel(context.bakeLayer(LAYER));
        // Shadow radius in blocks.
        this.shadowRadius = 2.7F;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(FireDragon entity, FireDragonRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        DragonBreathClient.extract(entity, state, partialTick);
        state.phase = entity.renderPhase();
        // Adding partialTick lets the phase timer advance smoothly between ticks.
        state.phaseTicks = entity.phaseTicks() + partialTick;
        // rotLerp interpolates across the 360-degree wrap; for example, 350 to 10 passes through
        // 0, not back through 180.
        state.yaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Head yaw is stored relative to the body and wrapped into -180..180; for example, a head
        // at 30 with the body at 350 gives 40.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTick);
        state.walk = entity.walkAnimation.position(partialTick);
        state.walkSpeed = entity.walkAnimation.speed(partialTick);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // 0 means alive; during death the value counts up smoothly from the first death tick.
        state.death = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
    }

    @Override
    public void submit(FireDragonRenderState state, PoseStack poseStack,
                       SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        // Negating X and Y turns the model upright in world space, and the factor of about 2.83
        // enlarges it.
        poseStack.scale(-IceDragonModel.SCALE, -IceDragonModel.SCALE, IceDragonModel.SCALE);
        collector.submitModel(this.model, state, poseStack,
            state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
            state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        // Second pass over the same pose with the MALE texture, using the same light and hurt
        // tint, drawn in every phase.
        collector.submitModel(this.model, state, poseStack, MALE,
            state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        // The eyes render type makes the eyes glow regardless of light, and this pass gets no hurt
        // overlay.
        if (state.phase != FireDragonFight.Phase.SLEEPING)
            collector.submitModel(this.model, state, poseStack,
                RenderTypes.eyes(EYES), state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        // Submitted after popPose, so the breath uses the entity's base transform rather than the
        // rotated, scaled model space.
        DragonBreathClient.submit(state, poseStack, collector);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected boolean affectedByCulling(FireDragon entity) {
        // The dragon is never frustum-culled.
        return false;
    }
}

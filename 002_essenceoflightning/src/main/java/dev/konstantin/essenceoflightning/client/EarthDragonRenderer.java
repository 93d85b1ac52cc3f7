/*
 * Draws a FireDragon entity as an earth dragon, using FireDragonModel baked from its own model
 * layer. extractRenderState copies interpolated animation inputs (phase, yaw, head angles, walk
 * cycle, death time) into a FireDragonRenderState. submit then draws up to three passes with the
 * same pose and state: the base skin (a sleeping variant while asleep), the male overlay, and
 * emissive eyes while awake. Breath is drawn last, and culling is off.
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

/**
 * Earth dragon: the fire dragon model with earth textures, a male overlay
 * and glowing eyes while awake.
 */

public final class EarthDragonRenderer extends EntityRenderer<FireDragon, FireDragonRenderState> {
    /**
     * The layer whose baked geometry backs the model in the constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("essenceoflightning", "earth_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/earth_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/earth_dragon_sleeping.png");
    private static final Identifier MALE = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/earth_dragon_male.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/earth_dragon_eyes.png");

    private final FireDragonModel model;

    public EarthDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new FireDragonModel(context.bakeLayer(LAYER));
        this.shadowRadius = 2.7F;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(FireDragon entity, FireDragonRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Breath data is filled in before the pose fields that follow.
        DragonBreathClient.extract(entity, state, partialTick);
        state.phase = entity.renderPhase();
        state.phaseTicks = entity.phaseTicks() + partialTick;
        // rotLerp interpolates across the 360° wrap, so a body turning from 350° to 10° does not
        // spin the long way round.
        state.yaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Head yaw is stored relative to the body and wrapped to -180..180. Example: head 10°,
        // body 350° gives -340, which wraps to 20.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTick);
        state.walk = entity.walkAnimation.position(partialTick);
        state.walkSpeed = entity.walkAnimation.speed(partialTick);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // Stays 0 while alive; once dying it counts up smoothly between ticks.
        state.death = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
    }

    @Override
    public void submit(FireDragonRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        poseStack.pushPose();
        // The 180° offset turns the model, which is authored facing the other way, to face the
        // body yaw.
        poseStack.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        float s = 17.0F / 6.0F;
        // A scale of 17/6 ≈ 2.83. Negating X and Y together is a 180° turn about Z, which makes
        // the Y-down model space upright without mirroring it.
        poseStack.scale(-s, -s, s);
        // Only the base skin changes with sleep; the overlay and eyes do not.
        Identifier earthSkin = state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN;
        collector.submitModel(model, state, poseStack, earthSkin,
            state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        // Male overlay drawn over the base skin.
        collector.submitModel(model, state, poseStack, MALE,
            state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        if (state.phase != FireDragonFight.Phase.SLEEPING) {
            // The eyes use the emissive eye render type with no hurt overlay, so they keep their
            // colour when the dragon is hit.
            collector.submitModel(model, state, poseStack, RenderTypes.eyes(EYES),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The pose is popped first, so the breath is not rotated or scaled with the body.
        poseStack.popPose();
        // Breath is drawn in the entity's unrotated, unscaled pose.
        DragonBreathClient.submit(state, poseStack, collector);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected boolean affectedByCulling(FireDragon dragon) {
        // Always drawn, even when the entity's bounding box is off-screen.
        return false;
    }
}

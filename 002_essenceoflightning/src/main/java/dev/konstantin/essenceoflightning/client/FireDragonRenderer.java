/*
 * Draws the Fire Dragon in three stages. extractRenderState copies interpolated angles, animation
 * timers and damage state from the entity into a FireDragonRenderState. submit then turns and
 * scales the pose stack and queues the model up to three times: the base or sleeping skin, an
 * overlay texture, and an eyes layer when the dragon is awake. Breath effects are queued last,
 * after the model transform is popped, and the model itself is baked once in the constructor from
 * LAYER.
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

public final class FireDragonRenderer extends EntityRenderer<FireDragon, FireDragonRenderState> {
    /**
     * The constructor bakes this key into the model, so it must name the layer registered with
     * FireDragonModel's body layer.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Identifier.fromNamespaceAndPath(
        "essenceoflightning", "fire_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/fire_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/fire_dragon_sleeping.png");
    private static final Identifier MALE = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/fire_dragon_male.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/fire_dragon_eyes.png");
    private final FireDragonModel model;

    public FireDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new FireDragonModel(context.bakeLayer(LAYER));
        shadowRadius = 2.7f;
    }

    @Override public FireDragonRenderState createRenderState() { return new FireDragonRenderState(); }

    @Override
    public void extractRenderState(FireDragon entity, FireDragonRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        DragonBreathClient.extract(entity, state, partialTicks);
        state.phase = entity.renderPhase();
        // The partial tick is added so phase animations advance smoothly between game ticks.
        state.phaseTicks = entity.phaseTicks() + partialTicks;
        state.yaw = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        // The head yaw is stored relative to the body and wrapped into -180 to 180. For example,
        // body 350 and head 10 give -340, which wraps to 20.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTicks);
        state.walk = entity.walkAnimation.position(partialTicks);
        state.walkSpeed = entity.walkAnimation.speed(partialTicks);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // The value is 0 while the dragon is alive; during death it is the tick count plus the
        // partial tick, so the death animation interpolates.
        state.death = entity.deathTime > 0 ? entity.deathTime + partialTicks : 0;
    }

    @Override
    public void submit(FireDragonRenderState state, PoseStack pose, SubmitNodeCollector collector,
            CameraRenderState camera) {
        pose.pushPose();
        // Turns the model to face the interpolated body yaw.
        pose.rotateDegrees(Axis.YP, 180f - state.yaw);
        // Negating both x and y flips the model upright from Minecraft's y-down model space while
        // enlarging it uniformly by SCALE.
        pose.scale(-FireDragonModel.SCALE, -FireDragonModel.SCALE, FireDragonModel.SCALE);
        // The sleeping phase swaps in its own base texture; the hurt flag tints the model red
        // through the overlay.
        collector.submitModel(model, state, pose, state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
            state.lightCoords, OverlayTexture.pack(0f, state.hurt), state.outlineColor);
        // Second texture pass drawn over the base skin.
        collector.submitModel(model, state, pose, MALE, state.lightCoords,
            OverlayTexture.pack(0f, state.hurt), state.outlineColor);
        // While asleep the eyes pass is skipped; otherwise the eyes render type draws the eye
        // texture at full brightness.
        if (state.phase != FireDragonFight.Phase.SLEEPING) {
            collector.submitModel(model, state, pose, RenderTypes.eyes(EYES), state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The pose is popped before the breath is submitted, so breath effects are not rotated or
        // scaled with the model.
        pose.popPose();
        DragonBreathClient.submit(state, pose, collector);
        super.submit(state, pose, collector, camera);
    }

    /**
     * Frustum culling is turned off, so the dragon and its breath still render when the entity's
     * box is off screen.
     */
    @Override protected boolean affectedByCulling(FireDragon dragon) { return false; }
}

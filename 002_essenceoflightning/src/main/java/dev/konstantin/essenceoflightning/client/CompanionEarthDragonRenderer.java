/*
 * Draws the tamed earth dragon with the fire dragon's `FireDragonModel` and its own earth skins.
 * Per frame, `extractRenderState` fills a `FireDragonRenderState` from the entity, with phase,
 * interpolated rotations, walk cycle, damage, death time, saddle, size, bank and element. `submit`
 * uses only that state. It orients, scales and banks the model, chooses the sleeping or awake
 * skin, overlays emissive eyes while awake and the saddle when saddled, and finally hands breath
 * to `DragonBreathClient` with the body transform already removed.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.CompanionDragon;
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

/** The earth dragon companion, drawn on the fire dragon rig with its own textures. */
public final class CompanionEarthDragonRenderer extends EntityRenderer<CompanionDragon, FireDragonRenderState> {
    /**
     * Baked into the fire dragon model class below, so this layer needs a mesh matching that
     * model's parts.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "companion_earth_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/earth_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/earth_dragon_sleeping.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/earth_dragon_eyes.png");

    /**
     * Single saddle model kept by this renderer and reused each frame.
     */
    private final DragonSaddleModel saddle = new DragonSaddleModel();
    /** Stock brown terracotta used as the saddle's leather. */
    private static final Identifier LEATHER = Identifier.withDefaultNamespace("textures/block/brown_terracotta.png");

    private final FireDragonModel model;

    public CompanionEarthDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new FireDragonModel(context.bakeLayer(LAYER));
        // Shadow radius in blocks.
        this.shadowRadius = 1.8F;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(CompanionDragon entity, FireDragonRenderState state, float partialTick) {
        // The base call sets light, outline and other shared state that `submit` relies on.
        super.extractRenderState(entity, state, partialTick);
        DragonBreathClient.extract(entity, state, partialTick);
        state.phase = entity.animationPhase();
        // `partialTick` carries the phase clock between ticks; 30 ticks plus 0.25 gives 30.25.
        state.phaseTicks = entity.animationTicks() + partialTick;
        state.yaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Head yaw relative to the body, wrapped to -180..180; a head at 5 over a body at 355
        // gives -350, which wraps to 10.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTick);
        state.walk = entity.walkAnimation.position(partialTick);
        state.walkSpeed = entity.walkAnimation.speed(partialTick);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // Zero while alive, otherwise fractional ticks since death.
        state.death = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
        // Always true for this renderer.
        state.pet = true;
        state.saddled = entity.saddled();
        state.saddleKind = entity.saddleKind();
        state.size = entity.sizeFraction();
        state.bank = entity.bank(partialTick);
        state.icePet = entity.iceElement();
    }

    @Override
    public void submit(FireDragonRenderState state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        pose.pushPose();
        // Faces the model along the interpolated body yaw.
        pose.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        float scale = FireDragonModel.SCALE * state.size;
        // The negative x and y axes flip model space to world space; `size` multiplies the shared
        // fire dragon scale.
        pose.scale(-scale, -scale, scale);
        // Roll into the turn last, after fit and facing, so it leans about the flight direction.
        pose.rotateDegrees(Axis.ZP, state.bank);
        // The skin switches to the sleeping texture in the sleeping phase; a hurt dragon gets the
        // red overlay.
        nodes.submitModel(model, state, pose,
                state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
                state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        if (state.phase != FireDragonFight.Phase.SLEEPING) {
            // Emissive eyes are drawn as a second pass over the same pose, omitted while asleep.
            nodes.submitModel(model, state, pose, RenderTypes.eyes(EYES),
                    state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The tack rides the mesh it girdles, so the same scale and orientation place it by default.
        if (state.saddled) {
            nodes.submitModel(saddle, state, pose, LEATHER,
                    state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        }
        // Restores the pose before breath, so breath ignores the body scale and bank.
        pose.popPose();
        DragonBreathClient.submit(state, pose, nodes);
        super.submit(state, pose, nodes, camera);
    }

    @Override
    protected boolean affectedByCulling(CompanionDragon entity) {
        // Culling is off, so the model is drawn even when its bounding box lies outside the view.
        return false;
    }
}

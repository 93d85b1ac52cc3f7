/*
 * Draws the tamed fire dragon from a `FireDragonRenderState`. Each frame, `extractRenderState`
 * copies the entity's animation phase, interpolated body and head rotation, walk cycle, damage,
 * death timer, saddle, size, bank and element into the state. `submit` then reads only that state.
 * It faces, scales and banks the `FireDragonModel`, picks the sleeping or awake skin, and adds
 * glowing eyes while awake and the saddle when saddled. Breath is drawn by `DragonBreathClient`
 * outside the body transform.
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

/** The tamed fire dragon companion. */
public final class CompanionDragonRenderer extends EntityRenderer<CompanionDragon, FireDragonRenderState> {
    /**
     * Layer baked in the constructor; it must be registered under this id for `bakeLayer` to find
     * it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "companion_fire_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_fire_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_fire_dragon_sleeping.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_fire_dragon_eyes.png");

    /**
     * One saddle model per renderer, reused for every fire dragon it draws.
     */
    private final DragonSaddleModel saddle = new DragonSaddleModel();
    /** Stock brown terracotta used as the saddle's leather. */
    private static final Identifier LEATHER = Identifier.withDefaultNamespace("textures/block/brown_terracotta.png");

    private final FireDragonModel model;

    public CompanionDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new FireDragonModel(context.bakeLayer(LAYER));
        // Shadow radius in blocks under the dragon.
        this.shadowRadius = 1.8F;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(CompanionDragon entity, FireDragonRenderState state, float partialTick) {
        // The base call fills the shared fields, such as `lightCoords` and `outlineColor`, that
        // `submit` passes to every model.
        super.extractRenderState(entity, state, partialTick);
        DragonBreathClient.extract(entity, state, partialTick);
        state.phase = entity.animationPhase();
        // Adding `partialTick` lets animations move between ticks; 12 ticks into a phase at half a
        // frame gives 12.5.
        state.phaseTicks = entity.animationTicks() + partialTick;
        state.yaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Head yaw is kept relative to the body and wrapped into -180..180; for a head at 350 and
        // a body at 10, 340 wraps to -20.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTick);
        state.walk = entity.walkAnimation.position(partialTick);
        state.walkSpeed = entity.walkAnimation.speed(partialTick);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // Zero means alive; otherwise this is ticks since death plus the frame fraction.
        state.death = entity.deathTime > 0 ? entity.deathTime + partialTick : 0.0F;
        // Always true here, marking the state as a companion rather than another user of the same
        // state class.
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
        // Turns the model to the interpolated body yaw; 180 minus yaw aligns model forward with
        // entity forward.
        pose.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        float scale = FireDragonModel.SCALE * state.size;
        // Negating x and y flips model space into world space, and `size` scales the base model
        // scale; a size of 0.5 halves it.
        pose.scale(-scale, -scale, scale);
        // Roll into the turn last, after fit and facing, so it leans about the flight direction.
        pose.rotateDegrees(Axis.ZP, state.bank);
        // Sleeping swaps the whole skin; the hurt flag tints the model red through the overlay.
        nodes.submitModel(model, state, pose,
                state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
                state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        if (state.phase != FireDragonFight.Phase.SLEEPING) {
            // The eyes render type is drawn without world lighting, so the eyes glow; it is
            // skipped while sleeping.
            nodes.submitModel(model, state, pose, RenderTypes.eyes(EYES),
                    state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The tack rides the mesh it girdles, so the same scale and orientation place it by default.
        if (state.saddled) {
            nodes.submitModel(saddle, state, pose, LEATHER,
                    state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        }
        // Popping before breath keeps the breath free of the body's scale, flip and bank.
        pose.popPose();
        DragonBreathClient.submit(state, pose, nodes);
        super.submit(state, pose, nodes, camera);
    }

    @Override
    protected boolean affectedByCulling(CompanionDragon entity) {
        // Never culled, so the dragon is still drawn when its bounding box is off-screen.
        return false;
    }
}

/*
 * Draws the tamed ice dragon with `IceDragonModel` while sharing the fire dragon's
 * `FireDragonRenderState`. `extractRenderState` copies phase, interpolated body and head rotation,
 * walk cycle, damage, death time, saddle, size, bank and element from the entity each frame.
 * `submit` renders from that state alone. It applies facing, `IceDragonModel.SCALE` times size,
 * and bank, then draws the sleeping or awake skin, glowing eyes while awake and the saddle when
 * saddled. Breath goes through `DragonBreathClient` after the body pose is popped.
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

/** The ice dragon companion, drawn on the ice dragon model. */
public final class CompanionIceDragonRenderer extends EntityRenderer<CompanionDragon, FireDragonRenderState> {
    /**
     * Layer baked into `IceDragonModel`; it must be registered under this id.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "companion_ice_dragon"), "main");
    private static final Identifier SKIN = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_ice_dragon.png");
    private static final Identifier SLEEP = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_ice_dragon_sleeping.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/companion_ice_dragon_eyes.png");

    /**
     * Saddle model held per renderer and reused across frames.
     */
    private final DragonSaddleModel saddle = new DragonSaddleModel();
    /**
     * Vanilla brown terracotta texture serves as the saddle's leather.
     */
    private static final Identifier LEATHER = Identifier.withDefaultNamespace("textures/block/brown_terracotta.png");

    private final IceDragonModel model;

    public CompanionIceDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new IceDragonModel(context.bakeLayer(LAYER));
        // Shadow radius in blocks.
        this.shadowRadius = 1.8F;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(CompanionDragon entity, FireDragonRenderState state, float partialTick) {
        // The base call supplies light and outline fields that `submit` passes to each model.
        super.extractRenderState(entity, state, partialTick);
        DragonBreathClient.extract(entity, state, partialTick);
        state.phase = entity.animationPhase();
        // The frame fraction smooths the phase clock; 8 ticks plus 0.75 gives 8.75.
        state.phaseTicks = entity.animationTicks() + partialTick;
        state.yaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        // Head yaw relative to the body, wrapped to -180..180; a head at 90 over a body at 300
        // gives -210, which wraps to 150.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - state.yaw);
        state.headPitch = entity.getXRot(partialTick);
        state.walk = entity.walkAnimation.position(partialTick);
        state.walkSpeed = entity.walkAnimation.speed(partialTick);
        state.swimming = entity.isInWater();
        state.hurt = entity.hurtTime > 0;
        // Zero while alive; after death, ticks elapsed plus the frame fraction.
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
        pose.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        // Uses the ice model's own base scale, not the fire dragon's, multiplied by the size
        // fraction.
        float scale = IceDragonModel.SCALE * state.size;
        pose.scale(-scale, -scale, scale);
        // Roll into the turn last, after fit and facing, so it leans about the flight direction.
        pose.rotateDegrees(Axis.ZP, state.bank);
        // The skin switches to the sleeping texture in the sleeping phase; a hurt dragon is tinted
        // red.
        nodes.submitModel(model, state, pose,
                state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
                state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        if (state.phase != FireDragonFight.Phase.SLEEPING) {
            // Second pass with the emissive eyes texture, skipped while asleep.
            nodes.submitModel(model, state, pose, RenderTypes.eyes(EYES),
                    state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // The tack rides the mesh it girdles, so the same scale and orientation place it by default.
        if (state.saddled) {
            nodes.submitModel(saddle, state, pose, LEATHER,
                    state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        }
        // Popped before breath so the breath is placed without the body scale and roll.
        pose.popPose();
        DragonBreathClient.submit(state, pose, nodes);
        super.submit(state, pose, nodes, camera);
    }

    @Override
    protected boolean affectedByCulling(CompanionDragon entity) {
        // Culling disabled: drawn even when the bounding box is off-screen.
        return false;
    }
}

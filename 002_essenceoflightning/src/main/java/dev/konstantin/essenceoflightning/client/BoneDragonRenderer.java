/*
 * Draws the bone dragon by copying the entity's interpolated state into a FireDragonRenderState
 * each frame and submitting models against it. extractRenderState runs first and fills the fields
 * read by the bone model's animation and by submit. submit then applies body yaw, growth scale and
 * bank, and draws the bone body, the black eyes and, when saddled, a leather saddle. Air effects
 * are extracted and submitted alongside through DragonAirVfx, outside the rig transform.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.BoneDragon;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Renders the skeletal bone dragon. */
public final class BoneDragonRenderer extends EntityRenderer<BoneDragon, FireDragonRenderState> {
    /**
     * Body and eye layers share one model id and differ only in layer name; each is baked into its
     * own BoneDragonModel.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("essenceoflightning", "bone_dragon"), "main");
    public static final ModelLayerLocation EYES =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("essenceoflightning", "bone_dragon"), "eyes");
    /**
     * The three textures are vanilla block textures from the default namespace.
     */
    private static final Identifier BONE =
            Identifier.withDefaultNamespace("textures/block/bone_block_side.png");
    private static final Identifier BLACK =
            Identifier.withDefaultNamespace("textures/block/black_concrete.png");
    private static final Identifier LEATHER =
            Identifier.withDefaultNamespace("textures/block/brown_terracotta.png");

    private final BoneDragonModel body;
    private final BoneDragonModel eyes;
    private final DragonSaddleModel saddle = new DragonSaddleModel();

    public BoneDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
        body = new BoneDragonModel(context.bakeLayer(LAYER));
        eyes = new BoneDragonModel(context.bakeLayer(EYES));
        shadowRadius = 1.9f;
    }

    @Override
    public FireDragonRenderState createRenderState() {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(BoneDragon dragon, FireDragonRenderState state, float partialTick) {
        super.extractRenderState(dragon, state, partialTick);
        DragonAirVfx.extract(dragon, state, partialTick);
        state.phase = dragon.animationPhase();
        // The partial tick is added so animations advance smoothly between game ticks.
        state.phaseTicks = dragon.animationTicks() + partialTick;
        state.yaw = Mth.rotLerp(partialTick, dragon.yBodyRotO, dragon.yBodyRot);
        // Head yaw is kept relative to the body and wrapped into -180..180 degrees.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, dragon.yHeadRotO, dragon.yHeadRot) - state.yaw);
        state.headPitch = dragon.getXRot(partialTick);
        state.walk = dragon.walkAnimation.position(partialTick);
        state.walkSpeed = dragon.walkAnimation.speed(partialTick);
        state.swimming = dragon.isInWater();
        state.hurt = dragon.hurtTime > 0;
        // Zero while alive; once dying, a tick count that grows continuously between ticks.
        state.death = dragon.deathTime > 0 ? dragon.deathTime + partialTick : 0f;
        // Always set for this dragon.
        state.pet = true;
        state.saddled = dragon.saddled();
        state.saddleKind = dragon.saddleKind();
        state.size = dragon.sizeFraction();
        state.bank = dragon.bank(partialTick);
    }

    @Override
    public void submit(
            FireDragonRenderState state,
            PoseStack stack,
            SubmitNodeCollector collector,
            CameraRenderState cameraState) {
        stack.pushPose();
        // Turn to the body yaw; the rig is drawn mirrored on X and flipped on Y.
        stack.rotateDegrees(Axis.YP, 180f - state.yaw);
        // Rig scale, multiplied by the dragon's growth.
        float scale = 17f / 6f * state.size;
        // Example: size 1 gives a scale of about 2.83 and size 0.5 about 1.42; the negative X and
        // Y factors mirror and flip the rig.
        stack.scale(-scale, -scale, scale);
        // Bank into turns.
        stack.rotateDegrees(Axis.ZP, state.bank);
        collector.submitModel(
                body,
                state,
                stack,
                BONE,
                state.lightCoords,
                OverlayTexture.pack(0f, state.hurt),
                state.outlineColor);
        // Eyes use a solid black texture and no overlay, so unlike the body and saddle they don't
        // take the hurt tint.
        collector.submitModel(
                eyes, state, stack, BLACK, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        if (state.saddled) {
            collector.submitModel(
                    saddle,
                    state,
                    stack,
                    LEATHER,
                    state.lightCoords,
                    OverlayTexture.pack(0f, state.hurt),
                    state.outlineColor);
        }
        // The pose is popped before the air effects so they are not drawn with the rig's rotation
        // and scale.
        stack.popPose();
        DragonAirVfx.submit(state, stack, collector);
        // The base renderer's submission runs last, outside the rig transform.
        super.submit(state, stack, collector, cameraState);
    }

    @Override
    protected boolean affectedByCulling(BoneDragon dragon) {
        // Never culled.
        return false;
    }
}

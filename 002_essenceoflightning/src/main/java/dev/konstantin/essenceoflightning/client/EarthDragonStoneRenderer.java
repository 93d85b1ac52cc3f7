/*
 * Renders the thrown stone entity with a block model fetched from the block model resolver. Each
 * frame, extractRenderState records whether the stone is embedded, picks a rotation and refreshes
 * the block model state. submit then rotates, scales to 0.8 and offsets the unit block, so it is
 * centred in flight and rests on its base once landed.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.konstantin.essenceoflightning.EarthDragonStone;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The thrown earth-dragon stone, drawn with the standing stone block model
 * and turned along its flight direction until it is embedded.
 */
public final class EarthDragonStoneRenderer extends EntityRenderer<EarthDragonStone, EarthDragonStoneRenderer.State> {
    private final BlockModelResolver blocks;

    /**
     * The block model, its rotation, and whether the stone has landed.
     */
    public static final class State extends EntityRenderState {
        /**
         * Reused across frames; update() refills it from the standing-stone block state each time.
         */
        public final BlockModelRenderState block = new BlockModelRenderState();
        /**
         * Overwritten with set() each frame, not reallocated.
         */
        public final Quaternionf rotation = new Quaternionf();
        public boolean embedded;
    }

    private static final BlockDisplayContext DISPLAY = BlockDisplayContext.create();

    public EarthDragonStoneRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.getBlockModelResolver();
        this.shadowRadius = 0.15F;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /** Rotation turning the model's up axis along the motion; identity when nearly still. */
    public static Quaternionf flightRotation(Vec3 delta) {
        // Below a squared length of 1e-4 (a speed of 0.01 blocks per tick), the direction is too
        // small to normalise meaningfully, so no turn is applied. Example: a delta of (0,-1,0)
        // turns up to down, a 180° flip.
        return delta.lengthSqr() < 1.0E-4
            ? new Quaternionf()
            : new Quaternionf().rotationTo(new Vector3f(0.0F, 1.0F, 0.0F),
            new Vector3f((float) delta.x, (float) delta.y, (float) delta.z).normalize());
    }

    @Override
    public void extractRenderState(EarthDragonStone entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.embedded = entity.embedded();
        // Once embedded, the stone stands upright whatever its last motion was.
        state.rotation.set(state.embedded ? new Quaternionf() : flightRotation(entity.getDeltaMovement()));
        blocks.update(state.block, EarthDragonStone.standingStone(), DISPLAY);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // The rotation comes first, so the block turns about the entity origin, not about its own
        // corner.
        poseStack.rotate(state.rotation);
        // 0.8 of a block; centred while flying, resting on its base once embedded.
        poseStack.scale(0.8F, 0.8F, 0.8F);
        // The offset is in scaled units, so the block spans -0.4..0.4 around the origin in x and
        // z. In flight y is centred as well; once embedded it spans 0..0.8 above the origin.
        poseStack.translate(-0.5, state.embedded ? 0.0 : -0.5, -0.5);
        state.block.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}

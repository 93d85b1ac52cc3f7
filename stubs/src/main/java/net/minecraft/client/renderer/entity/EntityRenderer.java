// Stand-in for the game's EntityRenderer (the host is not available here): creates and fills an entity's render state; nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    /**
     * A new render state filled from the entity.
     */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /**
     * Fills the state from the entity; lighting is not computed, so the light is only the block light
     * this renderer gives.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.isInvisible = entity.isInvisible();
        state.isInWater = entity.isInWater();
        // Block light 15 packs to 240. The game also packs sky light from bit 20, but here that
        // part always stays 0.
        state.lightCoords = getBlockLightLevel(entity, entity.blockPosition()) << 4;
        state.outlineColor = 0;
        state.nameTag = null;
        state.shadowPieces.clear();
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    protected boolean affectedByCulling(T entity) {
        return true;
    }

    /**
     * 0 to 15; lighting is not computed here, so 0.
     */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 0;
    }
}

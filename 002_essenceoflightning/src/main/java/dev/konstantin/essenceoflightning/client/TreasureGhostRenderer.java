/*
 * Draws the treasure ghost as a translucent, pulsing, full-bright figure. extractRenderState
 * copies the entity's color, animation, animation tick and charging flag into
 * TreasureGhostRenderState. The color picks the texture, the tint pulses the alpha over time, and
 * TreasureGhostModel reads the rest to pose itself.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.TreasureGhost;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public final class TreasureGhostRenderer extends MobRenderer<TreasureGhost, TreasureGhostRenderState, TreasureGhostModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "treasure_ghost"), "main");

    private static final Identifier TEX = Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/treasure_ghost.png");
    /**
     * Indexed by the ghost color in getTextureLocation.
     */
    private static final Identifier[] TEXTURES = {
            Identifier.fromNamespaceAndPath("essenceoflightning",
                    "textures/entity/treasure_ghost_white.png"),
            Identifier.fromNamespaceAndPath("essenceoflightning",
                    "textures/entity/treasure_ghost_blue.png"),
            Identifier.fromNamespaceAndPath("essenceoflightning",
                    "textures/entity/treasure_ghost_green.png")
    };

    public TreasureGhostRenderer(EntityRendererProvider.Context context) {
        // 0.1 is the shadow radius.
        super(context, new TreasureGhostModel(context.bakeLayer(LAYER)), 0.1F);
    }

    public static LayerDefinition layer() {
        return TreasureGhostModel.layer();
    }

    @Override
    public TreasureGhostRenderState createRenderState() {
        return new TreasureGhostRenderState();
    }

    @Override
    public Identifier getTextureLocation(TreasureGhostRenderState state) {
        // An out-of-range color is clamped to the nearest end: -1 gives the first texture and 5
        // the last.
        return TEXTURES[Math.clamp(state.ghostColor, 0, TEXTURES.length - 1)];
    }

    @Override
    protected int getModelTint(TreasureGhostRenderState state) {
        // (sin+1)/2 runs from 0 to 1. Adding 0.1 and clamping gives 0.1 to 1, so alpha pulses
        // between 25 and 255 about every 63 ticks (2*pi/0.1).
        int alpha = (int) (255.0 * Math.clamp((Math.sin(state.ageInTicks * 0.1F) + 1.0) * 0.5 + 0.1, 0.0, 1.0));
        // The alpha goes in the top byte, and the RGB is left white so the texture colors are
        // unchanged.
        return alpha << 24 | 0x00FFFFFF;
    }

    @Override
    protected RenderType getRenderType(TreasureGhostRenderState state, boolean bodyVisible, boolean translucent,
                                       boolean glowing) {
        // A translucent type is used regardless of the visibility and glow flags, so the tint
        // alpha actually fades the model.
        return RenderTypes.entityTranslucent(getTextureLocation(state));
    }

    @Override
    public void extractRenderState(TreasureGhost entity, TreasureGhostRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        // Full-bright lighting.
        state.lightCoords = 15728880;
        state.ghostColor = entity.color();
        state.ghostAnimation = entity.animation();
        // Adding partialTick gives a fractional tick between game ticks, which keeps the keyframe
        // blends smooth at frame rate.
        state.ghostAnimationTick = entity.animationTick() + partialTick;
        state.charging = entity.charging();
    }
}

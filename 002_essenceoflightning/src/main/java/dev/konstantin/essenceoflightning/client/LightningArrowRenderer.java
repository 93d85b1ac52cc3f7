/*
 * Draws the lightning arrow with the stock arrow renderer and changes only its texture. The render
 * state is the plain arrow state, so nothing beyond what the base renderer extracts is carried.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.LightningArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/** The lightning arrow, drawn as a stock arrow with its own texture. */
public final class LightningArrowRenderer extends ArrowRenderer<LightningArrow, ArrowRenderState> {
    /**
     * Built once and returned for every arrow, whatever its render state holds.
     */
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "essenceoflightning", "textures/entity/projectiles/lightning_arrow.png");

    public LightningArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ArrowRenderState createRenderState() {
        return new ArrowRenderState();
    }

    @Override
    protected Identifier getTextureLocation(ArrowRenderState state) {
        return TEXTURE;
    }
}

/*
 * Renders the Glooman mob with GloomanModel, a fixed texture and a held-item layer. It hands the
 * model a GloomanRenderState, so each frame's extraction can also carry a tilt value that is
 * non-zero only while the entity is curious.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.Glooman;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

public final class GloomanRenderer<T extends Glooman> extends MobRenderer<T,
    HumanoidRenderState, GloomanModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("essenceoflightning", "glooman"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/glooman.png");

    public GloomanRenderer(EntityRendererProvider.Context context) {
        // 0.3 is the shadow radius.
        super(context, new GloomanModel(context.bakeLayer(LAYER)), 0.3F);
        this.addLayer(new ItemInHandLayer(this));
    }

    @Override
    public HumanoidRenderState createRenderState() {
        // Returning the subclass is what lets the instanceof check in extractRenderState succeed.
        return new GloomanRenderState();
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        return TEXTURE;
    }

    @Override
    public void extractRenderState(T glooman, HumanoidRenderState state, float partialTick) {
        super.extractRenderState(glooman, state, partialTick);
        // Fills the humanoid-specific fields, including the held items that ItemInHandLayer draws.
        HumanoidMobRenderer.extractHumanoidRenderState(glooman, state, partialTick, this.itemModelResolver);
        if (state instanceof GloomanRenderState gloomanState) {
            // A curious mob tilts by 0.22 plus a slow sway of ±0.025 with a period of about 105
            // ticks (2π / 0.06); otherwise the tilt is 0.
            gloomanState.curiousTilt = glooman.curious()
                ? 0.22F + (float) Math.sin(state.ageInTicks * 0.06) * 0.025F : 0.0F;
        }
    }
}

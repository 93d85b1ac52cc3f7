package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.Gloofish;
import dev.konstantin.essenceoflightning.GloomNight;

import net.minecraft.client.model.animal.fish.TropicalFishSmallModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.TropicalFishRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/** The Gloofish: the small tropical model, tinted by day and
 *  fully lit while a gloom-night is active. */
public final class GloofishRenderer extends MobRenderer<Gloofish, TropicalFishRenderState, TropicalFishSmallModel> {

    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/fish/tropical_a.png");

    public GloofishRenderer(EntityRendererProvider.Context context) {
        super(context, new TropicalFishSmallModel(context.bakeLayer(ModelLayers.TROPICAL_FISH_SMALL)), 0.15F);
    }

    /** Full block light while a gloom-night is active. */
    @Override
    protected int getBlockLightLevel(Gloofish fish, BlockPos pos) {
        // Gloom-nights are dark, so the fish ignores its real block light then and always draws at
        // the maximum of 15.
        return GloomNight.active(fish.level()) ? 15 : super.getBlockLightLevel(fish, pos);
    }

    @Override
    public TropicalFishRenderState createRenderState() {
        return new TropicalFishRenderState();
    }

    @Override
    public Identifier getTextureLocation(TropicalFishRenderState state) {
        return TEXTURE;
    }

    /** Two shades: pale white and deep blue. */
    public static int color(boolean white) {
        // Opaque ARGB colours: the top byte 0xFF is full alpha, so the tint never makes the model
        // see-through.
        return white ? 0xFFF1F3FA : 0xFF14285C;
    }

    @Override
    protected int getModelTint(TropicalFishRenderState state) {
        // The tint comes only from baseColor, which extractRenderState sets every frame; a state
        // that skipped extraction would keep an older colour.
        return state.baseColor;
    }

    @Override
    public void extractRenderState(Gloofish fish, TropicalFishRenderState state, float partialTick) {
        super.extractRenderState(fish, state, partialTick);
        // The day shade is set first and only overridden during a gloom-night, so it is what shows
        // whenever the night is inactive.
        state.baseColor = color(fish.white());
        if (GloomNight.active(fish.level())) {
            // During a gloom-night white fish turn pure white, the others light blue.
            state.baseColor = fish.white() ? 0xFFFFFFFF : 0xFF6C9CFF;
        }
    }

    /** A gentle yaw wobble; out of water the fish lies on its side. */
    @Override
    protected void setupRotations(TropicalFishRenderState state, PoseStack poseStack, float bob, float bodyRot) {
        super.setupRotations(state, poseStack, bob, bodyRot);
        // Yaw swings between -4.3 and +4.3 degrees; at 0.6 radians per tick one full swing takes
        // about 10.5 ticks.
        poseStack.rotateDegrees(Axis.YP, 4.3F * (float) Math.sin(0.6 * state.ageInTicks));
        if (!state.isInWater) {
            // The shift comes before the 90 degree roll about Z, so the fish is moved in its
            // upright frame and then laid on its side.
            poseStack.translate(0.2F, 0.1F, 0.0F);
            poseStack.rotateDegrees(Axis.ZP, 90.0F);
        }
    }
}

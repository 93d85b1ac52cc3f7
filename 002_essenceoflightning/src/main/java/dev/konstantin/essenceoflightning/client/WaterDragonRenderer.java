/*
 * Renders the water dragon entity in two layers from one shared render state type. Each frame,
 * extractRenderState copies interpolated pose, animation and status values from the entity into a
 * FireDragonRenderState flagged as water and ice, with breath and animation helpers filling their
 * parts before and after. submit then draws the base and eyes models under one rotated, flipped
 * and scaled pose, and then the breath effect outside that pose. The models array and SKINS are
 * parallel by index.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.WaterDragon;

import java.util.Locale;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class WaterDragonRenderer extends EntityRenderer<WaterDragon, FireDragonRenderState> {
    public static ModelLayerLocation layer(WaterDragonModel.Layer layer){
        // Each layer gets its own model layer id under the shared water_dragon resource, named by
        // the lower-cased enum constant; Locale.ROOT keeps that lower-casing the same whatever the
        // user's locale is.
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("essenceoflightning", "water_dragon"), layer.name().toLowerCase(Locale.ROOT));
    }

    public static final int SKIN_TINT = 0xFFFFFFFF;
    /**
     * Sized for two entries and filled by Layer ordinal; index 0 pairs with the base texture and
     * index 1 with the eyes texture in SKINS.
     */
    private final WaterDragonModel[] models = new WaterDragonModel[2];
    private static final Identifier[] SKINS = {
        Identifier.fromNamespaceAndPath("essenceoflightning", "textures/entity/water_dragon.png"),
        Identifier.fromNamespaceAndPath("essenceoflightning", "textures/entity/water_dragon_eyes.png")
    };

    public WaterDragonRenderer(EntityRendererProvider.Context context){
        super(context);
        // Layer ordinals index straight into the two-slot array, so each Layer constant needs an
        // ordinal below 2.
        for(WaterDragonModel.Layer layer : WaterDragonModel.Layer.values())models[layer.ordinal()] = new WaterDragonModel(layer);
        shadowRadius = 2.4F;
    }

    @Override
    public FireDragonRenderState createRenderState(){return new FireDragonRenderState();}

    @Override
    public void extractRenderState(WaterDragon dragon, FireDragonRenderState state, float partialTick){
        super.extractRenderState(dragon, state, partialTick);
        DragonBreathClient.extract(dragon, state, partialTick);
        state.waterDragon = true;
        state.icePet = true;
        state.phase = dragon.renderPhase();
        state.phaseTicks = dragon.phaseTicks() + partialTick;
        state.swimming = dragon.swimmingPose();
        state.waterSwim = dragon.swimBlend(partialTick);
        state.waterBodyPitch = dragon.bodyPitch();
        // rotLerp interpolates the body yaw the short way, so a turn across the 360/0 boundary
        // does not spin the model.
        state.yaw = Mth.rotLerp(partialTick, dragon.yBodyRotO, dragon.yBodyRot);
        // Head yaw is stored relative to the body and wrapped; for example body 350 and head 10
        // give wrapDegrees(-340) = 20.
        state.headYaw = Mth.wrapDegrees(Mth.rotLerp(partialTick, dragon.yHeadRotO, dragon.yHeadRot) - state.yaw);
        state.headPitch = dragon.getXRot(partialTick) ;
        state.walk = dragon.walkAnimation.position(partialTick);
        state.walkSpeed = dragon.walkAnimation.speed(partialTick);
        state.hurt = dragon.hurtTime > 0;
        // Zero means alive; a dying dragon gets a fractional tick count so the value moves
        // smoothly between ticks.
        state.death = dragon.deathTime > 0 ? dragon.deathTime + partialTick : 0;
        // Runs last, after every other field of the state is filled.
        WaterDragonGeckoAnimations.extract(dragon, state, partialTick);
    }

    @Override
    public void submit(FireDragonRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera){
        pose.pushPose();
        // Turning by 180 minus yaw and negating x and y in the scale flips the model from its
        // y-down model space into world orientation at 0.8 size.
        pose.rotateDegrees(Axis.YP, 180 - state.yaw);
        pose.scale(-.8F, -.8F, .8F);
        for(int i = 0; i < models.length; i++){
            // The eyes layer uses the eyes render type with no hurt overlay; the base layer in the
            // next branch gets the hurt-flash overlay and the opaque white SKIN_TINT, which leaves
            // its colors unchanged.
            if(i == 1) collector.submitModel(models[i], state, pose, RenderTypes.eyes(SKINS[i]), state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
            else if(i == 0) collector.submitModel(models[i], state, pose, models[i].renderType(SKINS[i]), state.lightCoords, OverlayTexture.pack(0, state.hurt), SKIN_TINT, null, state.outlineColor);
            else collector.submitModel(models[i], state, pose, SKINS[i], state.lightCoords, OverlayTexture.pack(0, state.hurt), state.outlineColor);
        }
        // The pose is popped before the breath, so the breath effect ignores the dragon's rotation
        // and 0.8 scale.
        pose.popPose();
        DragonBreathClient.submit(state, pose, collector);
        super.submit(state, pose, collector, camera);
    }

    /**
     * Returning false keeps the dragon submitted even when its bounding box is outside the view
     * frustum.
     */
    @Override protected boolean affectedByCulling(WaterDragon dragon){return false;}
}

/*
 * Draws the fire dragon entity with the ice dragon model and wind dragon textures.
 * extractRenderState copies the entity's phase, timers, rotations, walk cycle, hurt flag and death
 * time into a FireDragonRenderState, blending each between the last two ticks by the partial tick,
 * and lets DragonBreathClient add its breath data. submit turns and scales the pose stack and
 * queues the body, plus a glowing eye layer unless the dragon sleeps. The breath is queued only
 * after that transform is popped.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.FireDragon;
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

public final class WindDragonRenderer extends EntityRenderer<FireDragon, FireDragonRenderState>
{
    /**
     * Layer location baked once in the constructor into the model's part tree.
     */
    public static final ModelLayerLocation LAYER = new
        ModelLayerLocation(Identifier.fromNamespaceAndPath("essenceoflightning", "wind_dragon"),
            "main");
    private static final Identifier SKIN =
        Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/wind_dragon.png");
    private static final Identifier SLEEP =
        Identifier.fromNamespaceAndPath("essenceoflightning",
            "textures/entity/wind_dragon_sleeping.png");
    private static final Identifier MALE = Identifier.fromNamespaceAndPath("essenceoflightning",
        "textures/entity/ice_dragon_male.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath(
        "essenceoflightning", "textures/entity/wind_dragon_eyes.png");
    private final IceDragonModel model;

    public WindDragonRenderer(final EntityRendererProvider.Context context)
    {
        super(context);
        this.model = new IceDragonModel(context.bakeLayer(LAYER));
        this.shadowRadius = 3.3F;
    }

    @Override
    public FireDragonRenderState createRenderState()
    {
        return new FireDragonRenderState();
    }

    @Override
    public void extractRenderState(final FireDragon dragon, final FireDragonRenderState state,
        final float partial)
    {
        super.extractRenderState(dragon, state, partial);
        DragonBreathClient.extract(dragon, state, partial);
        state.phase = dragon.renderPhase();
        // The partial tick is added so animation time moves smoothly between ticks, for example 12
        // ticks into a phase at partial 0.4 gives 12.4.
        state.phaseTicks = dragon.phaseTicks() + partial;
        state.yaw = Mth.rotLerp(partial, dragon.yBodyRotO, dragon.yBodyRot);
        // Head yaw is kept relative to the body and wrapped into -180..180 degrees, so a head at
        // 350 with the body at 10 yields -20 rather than 340.
        state.headYaw =
            Mth.wrapDegrees(Mth.rotLerp(partial, dragon.yHeadRotO, dragon.yHeadRot) - state.yaw);
        state.headPitch = dragon.getXRot(partial);
        state.walk = dragon.walkAnimation.position(partial);
        state.walkSpeed = dragon.walkAnimation.speed(partial);
        state.swimming = dragon.isInWater();
        state.hurt = dragon.hurtTime > 0;
        // Zero means alive; once dying the value is deathTime plus the partial tick, so it is at
        // least 1 throughout the death animation.
        state.death = dragon.deathTime > 0 ? dragon.deathTime + partial : 0.0F;
    }

    @Override
    public void submit(final FireDragonRenderState state, final PoseStack stack,
        final SubmitNodeCollector collector, final CameraRenderState camera)
    {
        stack.pushPose();
        // Turns the model to face the body yaw; together with the negative scale below, this maps
        // model space onto the world.
        stack.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        final float scale = 3.5416665F;
        // Negating x and y turns the model's y-down part coordinates upright, and the shared
        // factor enlarges every axis equally.
        stack.scale(-scale, -scale, scale);
        // The sleeping phase swaps in the sleeping texture, and a hurt dragon gets the red damage
        // overlay through the overlay's hurt flag.
        collector.submitModel(this.model, state, stack,
            state.phase == FireDragonFight.Phase.SLEEPING ? SLEEP : SKIN,
            state.lightCoords, OverlayTexture.pack(0.0F, state.hurt), state.outlineColor);
        // The eyes render type draws at full brightness whatever lightCoords says, and this layer
        // is left out while asleep.
        if (state.phase != FireDragonFight.Phase.SLEEPING)
        {
            collector.submitModel(this.model, state, stack, RenderTypes.eyes(EYES),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        }
        // Popping before the breath keeps the breath out of the dragon's rotation and scale, so
        // DragonBreathClient works from the entity origin.
        stack.popPose();
        DragonBreathClient.submit(state, stack, collector);
        super.submit(state, stack, collector, camera);
    }

    /**
     * Returning false skips the view-frustum test on the bounding box, so the large dragon keeps
     * rendering when its box leaves the screen.
     */
    @Override
    protected boolean affectedByCulling(final FireDragon dragon)
    {
        return false;
    }
}

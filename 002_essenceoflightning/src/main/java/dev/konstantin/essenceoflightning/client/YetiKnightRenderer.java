/*
 * Draws the yeti knight with its JSON-built model and one texture. extractRenderState fills body
 * yaw, attack id and tick, walk position and speed, and death time, adding the partial tick to the
 * timers. submit places the model on the entity with no hurt overlay.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.konstantin.essenceoflightning.YetiKnight;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class YetiKnightRenderer extends EntityRenderer<YetiKnight, YetiKnightRenderState>
{
    /**
     * Each renderer builds its own model from the shared JSON data.
     */
    private final YetiKnightModel model = new YetiKnightModel();
    private static final Identifier SKIN = Identifier
        .fromNamespaceAndPath("essenceoflightning", "textures/entity/yeti_knight.png");

    public YetiKnightRenderer(final EntityRendererProvider.Context context)
    {
        super(context);
        this.shadowRadius = 0.95F;
    }

    @Override
    public YetiKnightRenderState createRenderState()
    {
        return new YetiKnightRenderState();
    }

    @Override
    public void extractRenderState(final YetiKnight knight, final YetiKnightRenderState state,
        final float partial)
    {
        super.extractRenderState(knight, state, partial);
        state.yaw = Mth.rotLerp(partial, knight.yBodyRotO, knight.yBodyRot);
        state.attack = knight.attack();
        state.ticks = knight.attackTicks() + partial;
        state.walk = knight.walkAnimation.position(partial);
        state.speed = knight.walkAnimation.speed(partial);
        // Zero means alive, which setupAnim reads as not dying; dying values start at deathTime
        // plus the partial tick.
        state.death = knight.deathTime > 0 ? knight.deathTime + partial : 0.0F;
    }

    @Override
    public void submit(final YetiKnightRenderState state, final PoseStack stack,
        final SubmitNodeCollector collector, final CameraRenderState camera)
    {
        stack.pushPose();
        stack.rotateDegrees(Axis.YP, 180.0F - state.yaw);
        // Raises the origin 1.5 blocks before the flip, so the model's downward y axis starts
        // above the entity's feet.
        stack.translate(0.0, 1.5, 0.0);
        stack.scale(-1.0F, -1.0F, 1.0F);
        collector.submitModel(this.model, state, stack, SKIN, state.lightCoords,
            OverlayTexture.NO_OVERLAY, state.outlineColor);
        stack.popPose();
        // Called after the pop so the base renderer gets the stack at the entity origin.
        super.submit(state, stack, collector, camera);
    }
}

/*
 * Per-frame ghost data that the renderer fills from the entity and the model reads for texture,
 * animation and lean.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class TreasureGhostRenderState extends HumanoidRenderState {
    public int ghostAnimation;
    public int ghostColor;
    public float ghostAnimationTick;
    public boolean charging;
}

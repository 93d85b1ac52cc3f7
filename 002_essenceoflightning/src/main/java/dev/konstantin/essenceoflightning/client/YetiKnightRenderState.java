/*
 * Per-frame yeti knight values that YetiKnightModel.setupAnim uses to choose and time its clip.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public final class YetiKnightRenderState extends EntityRenderState
{
    public float yaw;
    public float ticks;
    public float walk;
    public float speed;
    public float death;
    public int attack;
}

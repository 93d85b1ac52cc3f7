/*
 * Per-frame Wroughtnaut snapshot filled by WroughtnautRenderer.extractRenderState and read by the
 * model, with getters over the animation id, tick, active flag and walk timers.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

public final class WroughtnautRenderState extends EntityRenderState
{
    public final ItemStackRenderState sword = new ItemStackRenderState();
    public int animation;
    public float phaseTicks;
    public float partial;
    public float frame;
    public float yaw;
    public float headYaw;
    public float headPitch;
    public float walk;
    public float walkSpeed;
    public boolean active;
    public boolean swingDirection;
    public boolean hurt;
    public final WalkTimer walkAnim = new WalkTimer();

    public int getAnimation()
    {
        return this.animation;
    }

    public int getAnimationTick()
    {
        // Drops the partial-tick fraction, so 12.7 becomes 12, while phaseTicks keeps it.
        return (int) this.phaseTicks;
    }

    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Walk timer from the previous and current tick, written by the renderer through the
     * package-private fields.
     */
    public static final class WalkTimer
    {
        float previous;
        float current;

        public float getPrevTimer()
        {
            return this.previous;
        }

        public float getTimer()
        {
            return this.current;
        }
    }
}

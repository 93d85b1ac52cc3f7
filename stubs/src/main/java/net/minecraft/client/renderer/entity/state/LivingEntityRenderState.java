// Stand-in for the game's LivingEntityRenderState (the host is not available here): the living entity's pose for one frame.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    /**
     * Body yaw in degrees.
     */
    public float bodyRot;
    /**
     * Head yaw relative to the body, in degrees.
     */
    public float yRot;
    /**
     * Head pitch in degrees.
     */
    public float xRot;
    public float scale = 1.0F;
    public float walkAnimationSpeed;
    /**
     * 0 while alive, otherwise the death ticks plus the partial tick.
     */
    public float deathTime;
    public boolean isBaby;
    public boolean hasRedOverlay;
}

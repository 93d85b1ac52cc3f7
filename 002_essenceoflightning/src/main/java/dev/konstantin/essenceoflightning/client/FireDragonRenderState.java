/*
 * Holds per-frame values copied from the dragon so that FireDragonModel.setupAnim and the submit
 * pass can work without touching the entity. FireDragonRenderer fills the pose and animation
 * fields, and DragonBreathClient is handed the same state.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.DragonBreathNetwork;
import dev.konstantin.essenceoflightning.FireDragonFight;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

/** Frame snapshot containing only values required off the game thread. */
public final class FireDragonRenderState extends EntityRenderState {
    public DragonBreathNetwork.View breath; public Vec3 breathOrigin;
    /**
     * With this default, a state that has not been filled yet renders with the sleeping texture
     * and no eyes pass.
     */
    public FireDragonFight.Phase phase = FireDragonFight.Phase.SLEEPING;
    public float phaseTicks, yaw, walk, walkSpeed, headYaw, headPitch, death;
    public DragonAirVfx.View airVfx; public Vec3 airOrigin;
    public float waterSwim = 1f, waterBodyPitch; public float[][] waterAnimation;
    public boolean hurt, swimming, pet, saddled;
    public float size = 1f, bank; public boolean icePet, waterDragon;
    public int saddleKind;
}

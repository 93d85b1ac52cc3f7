/*
 * A projectile with no gravity that ices players where it lands. On the server it leaves snowflake
 * particles each tick and expires after 100 ticks. On impact it bursts snowflakes and, when its
 * owner is an IceDragon, calls coldHit with 18 on each nearby player the dragon can see and counts
 * within its encounter, then removes itself.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DragonIceball extends ThrowableItemProjectile {
    public DragonIceball(EntityType<? extends DragonIceball> type, Level level) { super(type, level); }
    @Override protected Item getDefaultItem() { return EssenceOfLightning.DRAGON_ICE_CHARGE.get(); }
    @Override protected double getDefaultGravity() { return 0.0; }
    @Override protected boolean canHitEntity(Entity target) {
        // The owner and any FireDragonPart belonging to the owner are skipped, so the charge
        // cannot strike the body that launched it.
        return target != getOwner() && !(target instanceof FireDragonPart part && part.getParent() == getOwner()) && super.canHitEntity(target);
    }
    @Override protected void onHit(HitResult result) {
        super.onHit(result);
        if (level() instanceof ServerLevel server) {
            Vec3 point = result.getLocation();
            server.sendParticles(ParticleTypes.SNOWFLAKE, point.x, point.y, point.z, 35, 0.8, 0.8, 0.8, 0.05);
            // The 2.5-block inflated box is a cube, and the check on the next line against 6.25
            // (2.5 squared) trims it to a sphere.
            if (getOwner() instanceof IceDragon dragon) for (Player target : server.getEntitiesOfClass(Player.class, new AABB(point, point).inflate(2.5), dragon::withinEncounter)) {
                if (target.position().distanceToSqr(point) < 6.25 && dragon.hasLineOfSight(target)) dragon.coldHit(server, target, 18F);
            }
            // Only the server discards here, and a client-side copy is left to the normal entity
            // sync.
            discard();
        }
    }
    /**
     * The server removes the charge once tickCount passes 100, which is five seconds at 20 ticks
     * per second.
     */
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel server) server.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), 2, 0.05, 0.05, 0.05, 0.005); if (!level().isClientSide() && tickCount > 100) discard(); }
}

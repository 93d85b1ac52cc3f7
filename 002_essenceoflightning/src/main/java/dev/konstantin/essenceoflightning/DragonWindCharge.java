/*
 * A wind charge fired by a WindDragon. On the server, explode sends gust particles, and for each
 * nearby player in the encounter that the dragon can see, it deals 27 damage and throws the player
 * outward and upward. It then plays the burst sound. The charge is discarded after every explosion
 * and once it is older than 90 ticks.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.AbstractWindCharge;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DragonWindCharge extends AbstractWindCharge {
    public DragonWindCharge(EntityType<? extends DragonWindCharge> type, Level level) { super(type, level); }

    @Override protected boolean canHitEntity(Entity target) {
        // The owner and its FireDragonPart pieces are excluded, so the charge cannot burst on its
        // launcher.
        return target != getOwner()
            && !(target instanceof FireDragonPart part && part.getParent() == getOwner())
            && super.canHitEntity(target);
    }

    @Override protected void explode(Vec3 at) {
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.GUST, at.x, at.y, at.z, 10, 0.8D, 0.8D, 0.8D, 0.03D);
            if (getOwner() instanceof WindDragon dragon) {
                for (Player target : server.getEntitiesOfClass(Player.class, new AABB(at, at).inflate(3.5D),
                        dragon::withinEncounter)) {
                    // The squared limit 12.25 (3.5 squared) trims the box search to a sphere.
                    if (target.position().distanceToSqr(at) >= 12.25D || !dragon.hasLineOfSight(target)) continue;
                    DamageSource source = damageSources().mobProjectile(this, dragon);
                    // Players the damage did not land on are skipped and get no knockback.
                    if (!target.hurtServer(server, source, 27F)) continue;
                    Vec3 away = target.position().subtract(at);
                    // When the player is almost directly above or below the blast (under 0.1
                    // blocks horizontally), the push direction comes from the dragon's position
                    // instead.
                    if (away.horizontalDistanceSqr() < 0.01D) away = target.position().subtract(dragon.position());
                    // knockback pushes away from the direction it is given, so the negated vector
                    // drives the player outward from the blast.
                    target.knockback(1.8D, -away.x, -away.z, source, 27F);
                    target.setDeltaMovement(target.getDeltaMovement().add(0D, 0.55D, 0D));
                    // Flags the changed velocity to be sent to the client.
                    target.needsSync = true;
                }
            }
            playSound(SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.0F, 0.9F);
        }
        discard();
    }

    @Override public void tick() {
        super.tick();
        // Only the server expires the charge, once it is older than 90 ticks.
        if (!level().isClientSide() && tickCount > 90) discard();
    }
}

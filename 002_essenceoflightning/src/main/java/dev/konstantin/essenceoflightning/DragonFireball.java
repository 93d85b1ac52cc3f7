/*
 * A small fireball for a dragon that passes through its owner and the owner's body parts. A direct
 * entity hit deals 20 damage and sets the target on fire for 5 seconds. A block hit shows flames
 * and plays a sound. Any hit also makes a radius-2 explosion that spares the owner. onHit calls
 * super first, which dispatches to onHitEntity or onHitBlock, and then explodes. On the server the
 * fireball removes itself once its age passes 120 ticks.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DragonFireball extends SmallFireball {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Parts whose parent is the owner count as the owner too, so the fireball passes through
        // the dragon's whole body.
        if (target == getOwner()
                || target instanceof FireDragonPart part && part.getParent() == getOwner()) {
            return false;
        }
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (!(level() instanceof ServerLevel level)) return;
        Entity target = hit.getEntity();
        DamageSource source = damageSources().fireball(this, getOwner());
        // Burning is applied only when hurtServer reports that the damage took effect.
        if (target.hurtServer(level, source, 20.0F)) {
            target.igniteForSeconds(5.0F);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        if (!(level() instanceof ServerLevel level)) return;
        Vec3 point = hit.getLocation();
        level.sendParticles(
                ParticleTypes.FLAME,
                point.x,
                point.y,
                point.z,
                18,
                0.4,
                0.4,
                0.4,
                0.04
        );
        playSound(SoundEvents.FIRECHARGE_USE, 0.8F, 0.7F);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!(level() instanceof ServerLevel level)) return;
        Entity owner = getOwner();
        DamageSource source = damageSources().fireball(this, owner);
        // Blockless explosion that spares the owner dragon and its body parts.
        level.explode(
                this,
                source,
                new ExplosionDamageCalculator() {
                    @Override
                    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                        return entity != owner
                                && !(entity instanceof FireDragonPart part && part.getParent() == owner)
                                && super.shouldDamageEntity(explosion, entity);
                    }
                },
                result.getLocation(),
                2.0F,
                false,
                Level.ExplosionInteraction.NONE
        );
    }

    public void setAccelerationPower(double power) {
        // Lets the firing code set the inherited acceleration power.
        accelerationPower = power;
    }

    @Override
    public void tick() {
        super.tick();
        // At 20 ticks per second this is about 6 seconds. Removal happens only on the server, and
        // the client copy goes away with it.
        if (!level().isClientSide() && tickCount > 120) discard();
    }
}

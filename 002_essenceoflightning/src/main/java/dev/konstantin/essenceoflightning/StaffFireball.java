/*
 * Implements a fireball fired from a staff that flies in a straight line at its launch speed and
 * burns whatever it hits. Acceleration is zero and both inertia values are 1, so the velocity
 * never changes. Each tick adds the current speed to a travel total, and the server removes the
 * fireball once 128 blocks are covered or on its first hit. Save data writes all spell values, but
 * loading restores only the travelled distance.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class StaffFireball extends SmallFireball {
    private float spellDamage = 6.0F;
    private int burnTicks = 80;
    private double maximumDistance = 128.0;
    /**
     * Sum of the per-tick speeds so far. For example, at 1.5 blocks per tick it passes 128 during
     * the 86th tick.
     */
    private double travelled;

    public float spellDamage() { return spellDamage; }
    public double maximumDistance() { return maximumDistance; }

    public StaffFireball(EntityType<? extends StaffFireball> type, Level level) {
        super(type, level);
        this.accelerationPower = 0;
    }
    /**
     * Skips the shooter and any CompanionDragon that has the same owner as this fireball.
     */
    protected boolean canHitEntity(Entity entity) {
        return entity != getOwner() && !(entity instanceof CompanionDragon dragon
                && getOwner() != null && dragon.getOwner() == getOwner()) && super.canHitEntity(entity);
    }
    protected void onHitEntity(EntityHitResult result) {
        if (!(level() instanceof ServerLevel level)) return;
        Entity entity = result.getEntity();
        // The burn is applied only when the damage is accepted.
        if (entity.hurtServer(level, damageSources().fireball(this, getOwner()), spellDamage))
            entity.igniteForTicks(burnTicks);
    }
    /**
     * super is not called, so hitting a block only spawns flame particles.
     */
    protected void onHitBlock(BlockHitResult result) {
        if (level() instanceof ServerLevel level) {
            Vec3 p = result.getLocation();
            level.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 12, .2, .2, .2, .04);
        }
    }
    protected void onHit(HitResult result) { super.onHit(result); if (!level().isClientSide()) discard(); }
    protected float getInertia() { return 1; }
    protected float getLiquidInertia() { return 1; }
    @Override public void tick() {
        // Added before super.tick moves the fireball, so the range check below also counts this
        // tick's step.
        travelled += getDeltaMovement().length();
        super.tick();
        if (!level().isClientSide() && travelled >= maximumDistance) discard();
    }
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("SpellDamage", spellDamage); output.putInt("SpellBurn", burnTicks);
        output.putDouble("SpellRange", maximumDistance); output.putDouble("SpellTravelled", travelled);
    }
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Damage, burn and range go back to their defaults instead of being read from the saved
        // keys.
        spellDamage = 6.0F;
        burnTicks = 80;
        maximumDistance = 128.0;
        // A negative saved value is clamped to 0.
        travelled = Math.max(0, input.getDoubleOr("SpellTravelled", 0));
    }
}

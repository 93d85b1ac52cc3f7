/*
 * Defines a small ground mob that hunts players and attacks with a timed area shock. Each call to
 * tickBehavior first drops targets that are invalid or farther than 15 blocks. It then runs a
 * state machine: IDLE chases the target, CHARGE roots the mob and sparks for 24 action ticks,
 * DISCHARGE fires one shock, and RECOVER waits before returning to IDLE. A cooldown field, counted
 * down once per tickBehavior call, stops a new charge from starting too soon. Client ticks only
 * add ambient sparks.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.Vec3;

/** Grounded electric predator with a charge-and-discharge area shock. */
public final class Sparkling extends WildlifeMob {
    /**
     * Action state codes passed to and compared against action(); IDLE is the only state in which
     * the mob pathfinds.
     */
    public static final int IDLE = 0, CHARGE = 1, DISCHARGE = 2, RECOVER = 3;
    /**
     * Counts down by one per tickBehavior call; a charge may start only when it reaches zero.
     */
    private int cooldown;

    public Sparkling(EntityType<? extends Sparkling> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 12).add(Attributes.MOVEMENT_SPEED, .29)
                .add(Attributes.ATTACK_DAMAGE, 3).add(Attributes.FOLLOW_RANGE, 10);
    }
    protected void registerGoals() {
        super.registerGoals();
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
    /**
     * Spawning also needs an empty fluid state at the position, and either a desert biome or a
     * spot below Y 40 with no sky view.
     */
    public static boolean canSpawn(EntityType<Sparkling> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        return Mob.checkMobSpawnRules(type, level, reason, pos, random) && level.getFluidState(pos).isEmpty()
                && (level.getBiome(pos).is(Biomes.DESERT) || (pos.getY() < 40 && !level.canSeeSky(pos)));
    }

    public void tickBehavior(ServerLevel level) {
        advanceAction();
        if (cooldown > 0) cooldown--;
        LivingEntity target = getTargetUnchecked();
        // 225 is 15 squared, so a target more than 15 blocks away is cleared.
        if (!validTarget(target) || (target != null && distanceToSqr(target) > 225)) { target = null; setTarget(null); }
        if (action() == IDLE) {
            if (target != null) {
                getNavigation().moveTo(target, 1.1); face(target, 8);
                // 12.25 is 3.5 squared, so a charge starts only within 3.5 blocks.
                if (cooldown == 0 && distanceToSqr(target) < 12.25) action(CHARGE);
            }
            return;
        }
        // Every non-idle state holds the mob in place and keeps 60 percent of its horizontal speed
        // each call, so it slides to a stop.
        getNavigation().stop(); getMoveControl().setWait();
        setDeltaMovement(getDeltaMovement().multiply(.6, 1, .6));
        if (action() == CHARGE) {
            if (target != null) face(target, 4);
            if (actionAge() % 3 == 0) level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + .5,
                    getZ(), 4, .18, .15, .18, .025);
            // discharge runs once, on the same call that switches to DISCHARGE.
            if (actionAge() >= 24) { action(DISCHARGE); discharge(level); }
        } else if (action() == DISCHARGE && actionAge() >= 6) { action(RECOVER); cooldown = 65; }
        else if (action() == RECOVER && actionAge() >= 25) action(IDLE);
    }

    /**
     * Only entities that pass validTarget, are not Sparklings, are within 3 blocks (distance
     * squared 9) and are in line of sight are hurt. Knockback is applied only when the damage
     * lands.
     */
    public void discharge(ServerLevel level) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + .4, getZ(), 28, 1, .25, 1, .07);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3),
                candidate -> candidate != this && !(candidate instanceof Sparkling) && validTarget(candidate))) {
            if (distanceToSqr(entity) > 9 || !hasLineOfSight(entity)
                    || !entity.hurtServer(level, damageSources().mobAttack(this), 3)) continue;
            // Removing the vertical part before normalizing gives a flat outward push of 0.15,
            // plus a fixed upward 0.12.
            Vec3 knockback = entity.position().subtract(position()).multiply(1, 0, 1).normalize();
            entity.push(knockback.x * .15, .12, knockback.z * .15);
        }
    }

    public void tick() {
        super.tick();
        if (level().isClientSide() && tickCount % 6 == 0 && isAlive())
            level().addParticle(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + .45, getZ(), 0, .02, 0);
    }
    protected ItemStack reward() { return new ItemStack(EssenceOfLightning.SPARK_GLAND.get(), 1); }
}

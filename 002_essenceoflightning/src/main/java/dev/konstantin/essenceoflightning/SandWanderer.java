/*
 * A dry-biome mob whose fight runs as a cycle of integer action codes held by the parent class:
 * IDLE, SHELL, WINDUP, DASH, RECOVER, then IDLE again. tickBehavior reads action() and actionAge()
 * on each call and moves on at fixed age thresholds. hurtServer cuts damage during the first two
 * phases and can push an idle mob into SHELL. The dash vector, the one-hit flag and the cooldown
 * are the only state kept in this class between calls.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.phys.Vec3;

/**
 * Dry-biome mob. Shell (takes 20% damage), windup (also 20%), then a straight
 * dash that hits its target once, then recovery.
 */
public final class SandWanderer extends WildlifeMob {
    public static final int IDLE = 0;
    public static final int SHELL = 1;
    public static final int WINDUP = 2;
    public static final int DASH = 3;
    public static final int RECOVER = 4;

    /**
     * Horizontal dash velocity, fixed when WINDUP ends with length 0.48 and reapplied on every
     * DASH call.
     */
    private Vec3 dash = Vec3.ZERO;
    private boolean hitInDash;
    /**
     * Counts down once per tickBehavior call and is set to 60 when a dash ends. It only keeps the
     * idle approach from starting a new shell.
     */
    private int cooldown;

    public SandWanderer(EntityType<? extends SandWanderer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 18.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    public static boolean habitat(WorldGenLevel level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        return biome.is(Biomes.DESERT) || biome.is(Biomes.SAVANNA)
                || biome.is(Biomes.SAVANNA_PLATEAU) || biome.is(Biomes.WINDSWEPT_SAVANNA)
                || biome.is(Biomes.BADLANDS) || biome.is(Biomes.ERODED_BADLANDS)
                || biome.is(Biomes.WOODED_BADLANDS);
    }

    public static boolean canSpawn(EntityType<SandWanderer> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // vanilla mob spawn rules, and never inside fluid
        return Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && level.getFluidState(pos).isEmpty();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // shell and windup take only a fifth of the damage
        boolean shielded = action() == SHELL || action() == WINDUP;
        // For example, a 10-point hit during SHELL is passed on as 2.
        boolean hurt = super.hurtServer(level, source, shielded ? amount * 0.2F : amount);
        // Damage starts SHELL from IDLE without checking cooldown, unlike the approach in
        // tickBehavior.
        if (hurt && source.getEntity() instanceof LivingEntity living && validTarget(living)) {
            setTarget(living);
            if (action() == IDLE) {
                action(SHELL);
            }
        }
        return hurt;
    }

    @Override
    public void tickBehavior(ServerLevel level) {
        advanceAction();
        if (cooldown > 0) {
            cooldown--;
        }
        LivingEntity target = getTargetUnchecked();
        // && binds tighter, so this drops an invalid target or one over 24 blocks away (distance
        // squared over 576).
        if (!validTarget(target) || target != null && distanceToSqr(target) > 24 * 24) {
            setTarget(null);
            target = null;
        }
        if (action() == IDLE) {
            if (target != null) {
                getNavigation().moveTo(target, 1.0);
                if (distanceToSqr(target) < 8 * 8 && cooldown == 0) {
                    action(SHELL);
                }
            }
            return;
        }
        // Outside IDLE the mob holds still. Except in DASH, it keeps 45% of its horizontal speed
        // per call and its vertical speed unchanged.
        getNavigation().stop();
        getMoveControl().setWait();
        if (action() != DASH) {
            setDeltaMovement(getDeltaMovement().multiply(0.45, 1.0, 0.45));
        }
        // Phase lengths by actionAge() are SHELL 22, WINDUP 10, DASH at most 12 and RECOVER 28.
        if (action() == SHELL && actionAge() >= 22) {
            if (target == null) {
                action(RECOVER);
            } else {
                face(target, 360.0F);
                action(WINDUP);
            }
        } else if (action() == WINDUP && actionAge() >= 10) {
            if (target == null) {
                action(RECOVER);
                return;
            }
            // The direction is flattened to the horizontal plane before it is normalized, so the
            // dash keeps this heading even if the target moves.
            dash = target.position().subtract(position()).multiply(1, 0, 1).normalize().scale(0.48);
            hitInDash = false;
            action(DASH);
        } else if (action() == DASH) {
            if (horizontalCollision || actionAge() >= 12) {
                action(RECOVER);
                cooldown = 60;
                return;
            }
            setDeltaMovement(dash.add(0, getDeltaMovement().y, 0));
            if (actionAge() % 2 == 0) {
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.1, getZ(),
                        2, 0.18, 0.03, 0.18, 0.015);
            }
            // hitInDash allows one hit per dash. The 5 damage is fixed here, and the push is 1.3
            // times the dash, about 0.62 sideways plus 0.15 up.
            if (!hitInDash && target != null && distanceToSqr(target) < 2.3 * 2.3
                    && hasLineOfSight(target)) {
                hitInDash = true;
                target.hurtServer(level, damageSources().mobAttack(this), 5.0F);
                target.push(dash.x * 1.3, 0.15, dash.z * 1.3);
            }
        } else if (action() == RECOVER && actionAge() >= 28) {
            action(IDLE);
        }
    }

    @Override
    protected ItemStack reward() {
        // nextInt(3) yields 0..2, so each reward is 1 to 3 dust.
        return new ItemStack(EssenceOfLightning.MYSTICAL_DUST.get(), 1 + this.random.nextInt(3));
    }
}

/*
 * A mob that guards a treasure chest and fights with a directional shield. Its server tick moves
 * through a fixed cycle: IDLE, RAISE, GUARD, PINCH, RECOVER. Raising halts movement, guarding
 * holds the shield, the pinch deals one close hit, and recovery ends in a cooldown before the next
 * raise. While the shield counts as up, hits from within 60 degrees of the body's facing are
 * blocked or weakened. Deflected projectiles are remembered briefly by UUID. Lift speed and the
 * hit flash are synced entity data, so clients can read them.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ReefGuardian extends WildlifeMob {

    /**
     * Action codes passed to action(...); tickBehavior moves through them in this order.
     */
    public static final int IDLE = 0;
    public static final int RAISE = 1;
    public static final int GUARD = 2;
    public static final int PINCH = 3;
    public static final int RECOVER = 4;

    /**
     * Chest position being defended. It is null until set by worldgen, loaded from a save, or
     * found by the periodic search.
     */
    private BlockPos treasure;
    /**
     * Ticks left before the shield may be raised again; set to 40 when a pinch ends.
     */
    private int cooldown;
    /**
     * Number of ticks RAISE lasts: 4 for a quick raise, 14 for a slow one.
     */
    private static final EntityDataAccessor<Integer> LIFT = SynchedEntityData.defineId(
            ReefGuardian.class, EntityDataSerializers.INT);
    /**
     * Counts down from 6 after each shield impact.
     */
    private static final EntityDataAccessor<Integer> SHIELD_HIT = SynchedEntityData.defineId(
            ReefGuardian.class, EntityDataSerializers.INT);
    /**
     * Game time until which each deflected projectile keeps being reversed.
     */
    private final Map<UUID, Long> reflectedUntil = new HashMap<>();

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults to a slow lift.
        builder.define(LIFT, 14);
        builder.define(SHIELD_HIT, 0);
    }

    public int shieldLiftTicks() {
        return entityData.get(LIFT);
    }

    public int shieldHitTicks() {
        return entityData.get(SHIELD_HIT);
    }

    private void raiseShield(boolean quickly) {
        entityData.set(LIFT, quickly ? 4 : 14);
        action(RAISE);
    }

    public ReefGuardian(EntityType<? extends ReefGuardian> type, Level level) {
        super(type, level);
        xpReward = 10;
        // A zero water malus lets paths run through water at no extra cost.
        setPathfindingMalus(PathType.WATER, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.18D)
                .add(Attributes.ATTACK_DAMAGE, 7.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.65D)
                .add(Attributes.FOLLOW_RANGE, 20.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    public BlockPos treasure() {
        return treasure;
    }

    public void treasure(BlockPos pos) {
        // immutable() keeps a mutable position from changing later; persistence keeps the guardian
        // from despawning.
        treasure = pos.immutable();
        setPersistenceRequired();
    }

    @Override
    protected boolean shouldFloatToSurface() {
        return false;
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    // True when the horizontal direction lies within 60 degrees of the body's facing
    public static boolean frontal(float bodyYaw, Vec3 incoming) {
        // Drops the vertical part so only horizontal direction counts. A near-zero result, as for
        // Vec3.ZERO or straight up or down, is never frontal.
        Vec3 projected = incoming.multiply(1, 0, 1);
        if (projected.lengthSqr() < 1.0E-4D) {
            return false;
        }
        double radians = Math.toRadians(bodyYaw);
        // Unit vector of the yaw. The dot product exceeds 0.5, which is cos 60°, only within 60°.
        // For example, yaw 0 gives forward (0,0,1): incoming (1,0,1) gives a dot of about 0.71 and
        // is frontal, while (1,0,0) gives 0 and is not.
        Vec3 forward = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
        return projected.normalize().dot(forward) > 0.5D;
    }

    /**
     * Points from the guardian toward where the projectile came from. It uses the reversed
     * velocity if the projectile moves, else the offset to the projectile, else the offset to its
     * owner, else zero.
     */
    private Vec3 incoming(Projectile projectile) {
        if (projectile.getDeltaMovement().lengthSqr() > 1.0E-4D) {
            return projectile.getDeltaMovement().scale(-1.0D);
        }
        if (projectile.position().subtract(position()).horizontalDistanceSqr() > 1.0E-4D) {
            return projectile.position().subtract(position());
        }
        return projectile.getOwner() == null
                ? Vec3.ZERO
                : projectile.getOwner().position().subtract(position());
    }

    private boolean protects(Vec3 incoming, boolean raiseAllowed) {
        if (!isAlive() || !frontal(yBodyRot, incoming)) {
            return false;
        }
        // A frontal hit while idle, off cooldown and on the server starts a quick raise. The same
        // call then already counts as protected, because a quick lift satisfies the check below.
        if (raiseAllowed && action() == IDLE && cooldown == 0 && !level().isClientSide()) {
            raiseShield(true);
        }
        // During RAISE, the shield counts only for a quick lift, or once a slow lift is 8 ticks
        // in.
        return action() == GUARD
                || (action() == RAISE && (shieldLiftTicks() == 4 || actionAge() >= 8));
    }

    private void shieldImpact(ServerLevel level) {
        entityData.set(SHIELD_HIT, 6);
        double radians = Math.toRadians(yBodyRot);
        // Effect point 0.7 blocks in front of the body and 0.7 up.
        Vec3 shell = position().add(-Math.sin(radians) * 0.7, 0.7, Math.cos(radians) * 0.7);
        level.sendParticles(isInWater() ? ParticleTypes.BUBBLE : ParticleTypes.CRIT, shell.x,
                shell.y, shell.z, 10, 0.2D, 0.16D, 0.2D, 0.04D);
        level.playSound(null, blockPosition(), SoundEvents.SHIELD_BLOCK.value(),
                SoundSource.HOSTILE, 0.85F, 1.25F);
    }

    @Override
    public ProjectileDeflection deflection(Projectile projectile) {
        // A projectile reversed within the last 4 ticks is reversed again without checking facing.
        if (reflectedUntil.getOrDefault(
                projectile.getUUID(), Long.MIN_VALUE) >= level().getGameTime()) {
            return ProjectileDeflection.REVERSE;
        }
        // If the hit is not frontal or the shield is not up, the default deflection applies.
        if (!protects(incoming(projectile), true)) {
            return super.deflection(projectile);
        }
        // Only the server records the reflection, retargets the owner and plays effects; clients
        // still get REVERSE.
        if (level() instanceof ServerLevel level) {
            if (projectile.getOwner() instanceof LivingEntity owner && validTarget(owner)) {
                setTarget(owner);
            }
            // Clears the whole map at 64 entries to keep it bounded.
            if (reflectedUntil.size() >= 64) {
                reflectedUntil.clear();
            }
            reflectedUntil.put(projectile.getUUID(), level.getGameTime() + 4L);
            shieldImpact(level);
        }
        return ProjectileDeflection.REVERSE;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Counts as a projectile by damage tag or by a projectile as direct entity.
        boolean projectile = source.is(DamageTypeTags.IS_PROJECTILE)
                || source.getDirectEntity() instanceof Projectile;
        // Direction of the attack: from the projectile, else the source position, else the
        // attacking entity, else zero, which is never frontal.
        Vec3 incoming = source.getDirectEntity() instanceof Projectile shot
                ? incoming(shot)
                : source.getSourcePosition() != null
                ? source.getSourcePosition().subtract(position())
                : source.getEntity() != null
                ? source.getEntity().position().subtract(position())
                : Vec3.ZERO;
        // Only projectile hits may start a quick raise here. Melee hits are reduced only if the
        // shield is already up.
        if (protects(incoming, projectile)) {
            if (projectile) {
                // Blocked projectile damage is dropped entirely.
                shieldImpact(level);
                return false;
            }
            // Other frontal damage is cut to 30%, so 10 becomes 3.
            amount *= 0.3F;
        }
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt && source.getEntity() instanceof LivingEntity attacker && validTarget(attacker)) {
            setTarget(attacker);
        }
        return hurt;
    }

    public void alarm(Player player) {
        if (validTarget(player)) {
            setTarget(player);
        }
    }

    @Override
    protected ItemStack reward() {
        // Drops 1 to 3 shards, since nextInt(3) yields 0 to 2.
        return new ItemStack(Items.PRISMARINE_SHARD, 1 + random.nextInt(3));
    }

    @Override
    public void tickBehavior(ServerLevel level) {
        // These countdowns run every tick before the action logic, so they advance in every state.
        advanceAction();
        if (cooldown > 0) {
            cooldown--;
        }
        if (shieldHitTicks() > 0) {
            entityData.set(SHIELD_HIT, shieldHitTicks() - 1);
        }
        // Drops reflection entries whose time has passed.
        reflectedUntil.entrySet().removeIf(entry -> entry.getValue() < level.getGameTime());
        if (action() == IDLE && cooldown == 0) {
            // Looks for projectiles within 12 blocks that move faster than 0.1 blocks per tick,
            // arrive from the front, and whose path over the next 6 ticks crosses the slightly
            // enlarged hitbox. The nearest one triggers a quick raise.
            Projectile shot = level.getEntitiesOfClass(Projectile.class,
                            getBoundingBox().inflate(12.0D),
                            candidate -> !candidate.isRemoved()
                                    && candidate.getOwner() != this
                                    && candidate.getDeltaMovement().lengthSqr() > 0.01D
                                    && frontal(yBodyRot, incoming(candidate))
                                    && getBoundingBox().inflate(0.4D).clip(
                                            candidate.position(),
                                            candidate.position().add(
                                                    candidate.getDeltaMovement().scale(6.0D)))
                                            .isPresent())
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            if (shot != null) {
                raiseShield(true);
                if (shot.getOwner() instanceof LivingEntity owner && validTarget(owner)) {
                    setTarget(owner);
                }
            }
        }
        // Every 100 ticks without a treasure, the first chest with water above it in a 13x7x13 box
        // becomes the treasure; unloaded chunks are skipped.
        if (treasure == null && tickCount % 100 == 0) {
            for (BlockPos pos : BlockPos.betweenClosed(blockPosition().offset(-6, -3, -6),
                    blockPosition().offset(6, 3, 6))) {
                if (level.hasChunkAt(pos) && level.getBlockState(pos).is(Blocks.CHEST)
                        && level.getFluidState(pos.above()).is(FluidTags.WATER)) {
                    treasure(pos);
                    break;
                }
            }
        }
        // Every 10 ticks, a valid player within 4 blocks of the chest block and in line of sight
        // becomes the target.
        if (treasure != null && tickCount % 10 == 0) {
            Player player = level.getEntitiesOfClass(Player.class,
                            new AABB(treasure).inflate(4.0),
                            this::validTarget)
                    .stream()
                    .filter(this::hasLineOfSight)
                    .findFirst()
                    .orElse(null);
            if (player != null) {
                setTarget(player);
            }
        }
        LivingEntity target = getTargetUnchecked();
        // Drops the target if it is invalid, more than 24 blocks away, or more than 18 blocks from
        // the treasure; distances are compared squared.
        if (!validTarget(target)
                || target != null
                && (distanceToSqr(target) > 24.0D * 24.0D
                || treasure != null
                && target.distanceToSqr(Vec3.atCenterOf(treasure)) > 18.0D * 18.0D)) {
            target = null;
            setTarget(null);
        }
        if (action() == IDLE) {
            if (target != null) {
                face(target, 4.0F);
                // Within 8 blocks and off cooldown, a slow raise starts; otherwise the guardian
                // walks toward the target.
                if (distanceToSqr(target) < 8.0D * 8.0D && cooldown == 0) {
                    raiseShield(false);
                } else {
                    getNavigation().moveTo(target, 0.9D);
                }
            } else if (treasure != null
                    && position().distanceToSqr(Vec3.atCenterOf(treasure)) > 6.0D * 6.0D) {
                getNavigation().moveTo(treasure.getX() + 0.5D,
                        treasure.getY() + 1, treasure.getZ() + 0.5D, 0.8D);
            }
            return;
        }
        // Any non-idle action stops walking and halves horizontal speed each tick.
        getNavigation().stop();
        getMoveControl().setWait();
        setDeltaMovement(getDeltaMovement().multiply(0.5D, 1, 0.5D));
        if (action() == RAISE) {
            // Facing the target happens only during a slow lift.
            if (target != null && shieldLiftTicks() == 14) {
                face(target, 4.0F);
            }
            // RAISE ends after its lift ticks, and GUARD then holds for 32.
            if (actionAge() >= shieldLiftTicks()) {
                action(GUARD);
            }
            return;
        }
        if (action() == GUARD && actionAge() >= 32) {
            action(PINCH);
            return;
        }
        if (action() == PINCH) {
            // The pinch hits only at age 8, for 7 damage, and only a target within 3 blocks and in
            // line of sight.
            if (actionAge() == 8 && target != null && distanceToSqr(target) < 3.0D * 3.0D
                    && hasLineOfSight(target)) {
                target.hurtServer(level, damageSources().mobAttack(this), 7.0F);
            }
            if (actionAge() >= 16) {
                action(RECOVER);
                // The cooldown already counts down while RECOVER lasts.
                cooldown = 40;
            }
            return;
        }
        if (action() == RECOVER && actionAge() >= 18) {
            action(IDLE);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saved only when set. Loading a save without it leaves treasure null, so the periodic
        // search can pick a chest again.
        if (treasure != null) {
            output.store("ReefTreasure", BlockPos.CODEC, treasure);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        treasure = input.read("ReefTreasure", BlockPos.CODEC).orElse(null);
    }
}

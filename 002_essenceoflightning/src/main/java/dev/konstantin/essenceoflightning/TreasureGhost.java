/*
 * A hostile ghost that flies through blocks; it appears at a chest through spawnFromChest, which
 * sets its home, color and target and starts the SCARE animation. Each server tick,
 * customServerAiStep runs tickFlight. tickFlight advances the synced animation, deals the melee
 * hit mid-swing, and either drifts back home or chases the target. The chase has two stages: first
 * a flanking waypoint beside and behind the player, then a direct dive. The waypoint, chargeStage
 * and the synced CHARGING flag form one charge cycle, which ends when a HIT animation finishes.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class TreasureGhost extends PathfinderMob implements Enemy {

    /**
     * Animation ids stored in ANIMATION. On load, readAdditionalSaveData clamps the stored value
     * into IDLE..HIT, so an id outside that range would not survive a reload.
     */
    public static final int IDLE = 0;
    public static final int SCARE = 1;
    public static final int HIT = 2;
    /**
     * Length of each animation in ticks; tickFlight switches back to IDLE once animationTick
     * reaches the matching value.
     */
    public static final int SCARE_TICKS = 30;
    public static final int HIT_TICKS = 10;

    /**
     * Compared against squared distances, so the reach is about 1.4 blocks. It is checked both
     * when a HIT starts and again on the tick the damage lands.
     */
    private static final double MELEE_RANGE_SQR = 1.9599999999999997D;

    /**
     * Synced entity data, so clients read the same values through the getters below.
     */
    private static final EntityDataAccessor<Integer> ANIMATION = SynchedEntityData.defineId(TreasureGhost.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ANIMATION_TICK = SynchedEntityData.defineId(TreasureGhost.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(TreasureGhost.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> CHARGING = SynchedEntityData.defineId(TreasureGhost.class, EntityDataSerializers.BOOLEAN);

    /**
     * Stays null until spawnFromChest or a load sets it; while it is null, a ghost without a
     * target just slows down in place.
     */
    private BlockPos chestHome;
    /**
     * Flanking point for charge stage 0. It is cleared when the ghost reaches it, when the target
     * is lost, or when a HIT ends.
     */
    private Vec3 waypoint;
    /**
     * 0 means flying to the waypoint; 1 means diving straight at the target.
     */
    private int chargeStage;
    /**
     * Game time before which no new HIT may start; it is saved so the cooldown survives a reload.
     */
    private long nextAttack;
    /**
     * Saved flag that keeps the extra death loot from dropping more than once.
     */
    private boolean lootDropped;

    public TreasureGhost(EntityType<? extends TreasureGhost> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setNoGravity(true);
        // With noPhysics set, move() ignores block collisions, so the ghost passes through walls.
        noPhysics = true;
        xpReward = 6;
    }

    /**
     * readAdditionalSaveData resets these same base values on load, so the two places must change
     * together.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.15D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.ARMOR, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ANIMATION, IDLE);
        builder.define(ANIMATION_TICK, 0);
        builder.define(COLOR, 0);
        builder.define(CHARGING, false);
    }

    @Override
    protected void registerGoals() {
        // Retaliating against an attacker takes priority over picking the nearest player.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    public int animation() {
        return entityData.get(ANIMATION);
    }

    public int animationTick() {
        return entityData.get(ANIMATION_TICK);
    }

    public int color() {
        return entityData.get(COLOR);
    }

    public boolean charging() {
        return entityData.get(CHARGING);
    }

    public BlockPos chestHome() {
        return chestHome;
    }

    public void setColor(int color) {
        // Clamped to the three colors spawnFromChest can roll, so a stored 5 becomes 2.
        entityData.set(COLOR, Math.clamp(color, 0, 2));
    }

    /**
     * Resets the tick to 0 even when the same animation is started again, which restarts its
     * timing.
     */
    public void startAnimation(int animation) {
        entityData.set(ANIMATION, animation);
        entityData.set(ANIMATION_TICK, 0);
    }

    public void spawnFromChest(BlockPos pos, Player player) {
        chestHome = pos.immutable();
        // Centers the ghost in the chest block, facing a random direction.
        snapTo(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, random.nextFloat() * 360.0F, 0.0F);
        setColor(random.nextInt(3));
        setTarget(player);
        startAnimation(SCARE);
    }

    @Override
    public void tick() {
        // Re-applied before super.tick() so every tick's movement runs with no gravity and no
        // block collision.
        noPhysics = true;
        setNoGravity(true);
        super.tick();
    }

    @Override
    public void travel(Vec3 vec) {
        // Ignores the input vector: the ghost moves by its current velocity, which then decays by
        // 0.91 per tick, so 0.45 falls to about 0.41.
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91D));
    }

    /**
     * Runs after the vanilla goal selector every server tick and drives the flight from here
     * rather than from an AI goal.
     */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        tickFlight(level);
    }

    void tickFlight(ServerLevel level) {
        noPhysics = true;
        setNoGravity(true);

        LivingEntity target = getTargetUnchecked();
        // A dead target, or a player in creative or spectator mode, counts as no target.
        boolean validTarget = target != null && target.isAlive()
                && !(target instanceof Player player && (player.isCreative() || player.isSpectator()));

        int animation = animation();
        int animationTick = animationTick();
        if (animation != IDLE) {
            animationTick++;
            entityData.set(ANIMATION_TICK, animationTick);
            // The scare sound plays three ticks in, not at the start.
            if (animation == SCARE && animationTick == 3) {
                playSound(EssenceOfLightning.GHOST_SCARE_SOUND.get(), 0.8F, 1.0F);
            }
            // The hit lands on tick 4 only if the target is still in reach; otherwise the swing
            // does nothing.
            if (animation == HIT && animationTick == 4 && validTarget
                    && distanceToSqr(target) < MELEE_RANGE_SQR) {
                playSound(EssenceOfLightning.GHOST_ATTACK_SOUND.get(), 1.0F, 1.0F);
                target.hurtServer(level, damageSources().mobAttack(this),
                        (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
            }
            if (animationTick >= (animation == SCARE ? SCARE_TICKS : HIT_TICKS)) {
                startAnimation(IDLE);
                // Ending a HIT clears the charge, so the next idle tick plans a new flanking
                // waypoint.
                if (animation == HIT) {
                    entityData.set(CHARGING, false);
                    waypoint = null;
                    chargeStage = 0;
                }
            }
        }

        if (!validTarget) {
            setTarget(null);
            entityData.set(CHARGING, false);
            waypoint = null;
            setDeltaMovement(getDeltaMovement().scale(0.80D));
            // With no target, the ghost returns home only when it is more than 4 blocks (16
            // squared) from the chest center.
            if (chestHome != null && position().distanceToSqr(Vec3.atCenterOf(chestHome)) > 16.0D) {
                steer(Vec3.atCenterOf(chestHome), 0.7D);
            }
            return;
        }

        Vec3 toTarget = target.position().subtract(position());
        // Converts the atan2 angle from the x axis into the game's yaw convention, where 0 faces
        // +z.
        float yaw = (float) Math.toDegrees(Math.atan2(toTarget.z, toTarget.x)) - 90.0F;
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;

        // The 20-tick cooldown stops back-to-back swings. Returning early skips steering, so the
        // halved velocity carries the ghost through the swing.
        if (animation() == IDLE && distanceToSqr(target) < MELEE_RANGE_SQR
                && level.getGameTime() >= nextAttack) {
            startAnimation(HIT);
            nextAttack = level.getGameTime() + 20L;
            setDeltaMovement(getDeltaMovement().scale(0.5D));
            return;
        }

        // Picks a point 4 blocks behind where the target is looking, 2 blocks to a random side and
        // 1.5 up. For example, a look of (0,0,1) with side 2 gives the offset (-2, 1.5, -4).
        if (!charging() && animation() == IDLE) {
            Vec3 look = target.getLookAngle();
            double side = random.nextBoolean() ? 2.0D : -2.0D;
            waypoint = target.position().add(
                    -look.x * 4.0D - look.z * side,
                    1.5D,
                    -look.z * 4.0D + look.x * side);
            chargeStage = 0;
            entityData.set(CHARGING, true);
        }

        // Reached only while a non-idle animation runs without a charge, such as the SCARE from
        // the chest; the ghost just slows down.
        if (!charging()) {
            setDeltaMovement(getDeltaMovement().scale(0.85D));
        } else if (chargeStage == 0 && waypoint != null) {
            steer(waypoint, 1.0D);
            // Within 3 blocks of the waypoint, the ghost switches to the dive and plays SCARE if
            // no animation is running.
            if (position().distanceToSqr(waypoint) < 9.0D) {
                chargeStage = 1;
                waypoint = null;
                if (animation() == IDLE) {
                    startAnimation(SCARE);
                }
            }
        } else {
            // Aims at the target's mid-height at higher speed until it comes into melee reach and
            // a HIT starts.
            steer(target.position().add(0.0D, target.getBbHeight() / 2.0F, 0.0D), 1.2D);
        }
    }

    /**
     * Adds an acceleration of speed × 0.025 toward the goal each tick, capped at a total speed of
     * 0.45. Closer than the bounding-box size, it brakes by half instead, which also avoids
     * dividing by a near-zero distance.
     */
    private void steer(Vec3 to, double speed) {
        Vec3 delta = to.subtract(position());
        double distance = delta.length();
        if (distance < getBoundingBox().getSize()) {
            setDeltaMovement(getDeltaMovement().scale(0.5D));
            return;
        }
        Vec3 velocity = getDeltaMovement().add(delta.scale(speed * 0.5D * 0.05D / distance));
        if (velocity.length() > 0.45D) {
            velocity = velocity.normalize().scale(0.45D);
        }
        setDeltaMovement(velocity);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return !effect.is(MobEffects.POISON) && !effect.is(MobEffects.WITHER) && super.canBeAffected(effect);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Blocks fire, drowning, suffocation and fall damage, so flying through blocks with
        // noPhysics never hurts the ghost.
        return source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.IN_WALL) || source.is(DamageTypes.FALL)
                || super.isInvulnerableTo(level, source);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return EssenceOfLightning.GHOST_IDLE_SOUND.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return EssenceOfLightning.GHOST_HURT_SOUND.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return EssenceOfLightning.GHOST_DEATH_SOUND.get();
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Together with setPersistenceRequired, this keeps the ghost from despawning.
        return false;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        // Checked after the vanilla drops, so only the essence and wind charges are guarded by the
        // flag.
        if (lootDropped) return;
        lootDropped = true;
        spawnAtLocation(level, new ItemStack(EssenceOfLightning.SPIRIT_ESSENCE.get(), 1));
        spawnAtLocation(level, new ItemStack(Items.WIND_CHARGE, 3));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Omitted when null; reading uses orElse(null), so a ghost without a home round-trips as
        // null.
        if (chestHome != null) {
            output.store("GhostChest", BlockPos.CODEC, chestHome);
        }
        output.putInt("GhostColor", color());
        output.putInt("GhostAnimation", animation());
        output.putInt("GhostAnimationTick", animationTick());
        output.putBoolean("GhostLootDropped", lootDropped);
        output.putLong("GhostNextAttack", nextAttack);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        chestHome = input.read("GhostChest", BlockPos.CODEC).orElse(null);
        setColor(input.getIntOr("GhostColor", 0));
        // Out-of-range animation values are clamped; a tick above SCARE_TICKS becomes SCARE_TICKS
        // and ends on the next step.
        entityData.set(ANIMATION, Math.clamp(input.getIntOr("GhostAnimation", IDLE), IDLE, HIT));
        entityData.set(ANIMATION_TICK, Math.clamp(input.getIntOr("GhostAnimationTick", 0), 0, SCARE_TICKS));
        lootDropped = input.getBooleanOr("GhostLootDropped", false);
        nextAttack = input.getLongOr("GhostNextAttack", 0L);
        setNoGravity(true);
        noPhysics = true;
        setPersistenceRequired();
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(30.0D);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0D);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.15D);
        // Health is capped to the reset maximum, so a ghost saved with more than 30 loads at 30.
        setHealth(Math.min(getHealth(), getMaxHealth()));
    }
}

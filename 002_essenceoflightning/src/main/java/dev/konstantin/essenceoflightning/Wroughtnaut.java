/*
 * Implements a stationary boss that guards a home position, sleeps until provoked and fights only
 * through scripted, tick-timed animations. A synced animation id and tick counter are the shared
 * state: the server advances them in customServerAiStep and fires timed hits and sounds from
 * attackEvents, while clients advance their own copy in tick for smooth playback. Damage is
 * accepted only in a short window after a vertical slam and only from behind; otherwise hits are
 * refused with a clank. A boss bar follows the players tracking the entity and shows only while it
 * is awake and alive.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class Wroughtnaut extends PathfinderMob implements Enemy {
    /**
     * Animation ids double as indexes into DURATIONS, so ids and array order must stay aligned.
     */
    public static final int NO_ANIMATION = 0;
    public static final int DIE_ANIMATION = 1;
    public static final int HURT_ANIMATION = 2;
    public static final int ATTACK_ANIMATION = 3;
    public static final int ATTACK_TWICE_ANIMATION = 4;
    public static final int ATTACK_THRICE_ANIMATION = 5;
    public static final int VERTICAL_ATTACK_ANIMATION = 6;
    public static final int STOMP_ATTACK_ANIMATION = 7;
    public static final int ACTIVATE_ANIMATION = 8;
    public static final int DEACTIVATE_ANIMATION = 9;
    /**
     * Length in ticks of each animation, e.g. VERTICAL_ATTACK_ANIMATION runs 105 ticks; index 0 is
     * the idle state.
     */
    public static final int[] DURATIONS = {0, 130, 15, 50, 36, 59, 105, 40, 45, 15};
    public static final float HEALTH = 40.0F;
    /**
     * Sets only the attribute; sweep and stomp pass their own damage amounts.
     */
    public static final float DAMAGE = 30.0F;
    /**
     * Current animation id, written by the server through animate and read by clients for
     * rendering.
     */
    private static final EntityDataAccessor<Integer> ANIMATION = SynchedEntityData.defineId(
            Wroughtnaut.class,
            EntityDataSerializers.INT
    );
    /**
     * Tick within the current animation; animate resets it to 0, and during death it mirrors
     * deathTime.
     */
    private static final EntityDataAccessor<Integer> TICKS = SynchedEntityData.defineId(
            Wroughtnaut.class,
            EntityDataSerializers.INT
    );
    private static final EntityDataAccessor<Boolean> ACTIVE = SynchedEntityData.defineId(
            Wroughtnaut.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Side of the next horizontal swing, chosen at random each time ATTACK_ANIMATION starts.
     */
    private static final EntityDataAccessor<Boolean> DIRECTION = SynchedEntityData.defineId(
            Wroughtnaut.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Starts hidden; syncBoss shows it only while the mob is alive and active.
     */
    private final ServerBossEvent boss = new ServerBossEvent(
            UUID.randomUUID(),
            Component.translatable("entity.essenceoflightning.ferrous_wroughtnaut"),
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarOverlay.PROGRESS
    );
    /**
     * Null until the first AI step, setChamberHome or loading, after which chamberHome and the
     * return-home logic depend on it.
     */
    private BlockPos home;
    private float homeYaw;
    /**
     * Attacks since the last vertical slam; once it passes a health-based threshold the next melee
     * becomes a vertical slam.
     */
    private int attacks;
    /**
     * Starts above the 200-tick threshold so a stomp is available right after waking.
     */
    private int stompCooldown = 201;
    /**
     * Set to 8 ticks whenever an animation ends, delaying the next attack choice.
     */
    private int attackCooldown;
    private int returnTicks;
    /**
     * Ramps toward 10 while walking idle and falls back to 0; the previous value is kept beside
     * it.
     */
    public float walkTimer;
    public float previousWalkTimer;

    public Wroughtnaut(EntityType<? extends Wroughtnaut> type, Level level) {
        super(type, level);
        this.xpReward = 50;
        this.setPersistenceRequired();
        this.boss.setVisible(false);
        // A look control that does nothing, so only face and tickHeadTurn change where the mob
        // points.
        this.lookControl = new LookControl(this) {
            @Override
            public void tick() {
            }
        };
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, HEALTH)
                .add(Attributes.ATTACK_DAMAGE, DAMAGE)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    /**
     * Left empty because all behavior runs in customServerAiStep.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ANIMATION, 0);
        builder.define(TICKS, 0);
        builder.define(ACTIVE, false);
        builder.define(DIRECTION, false);
    }

    public int getAnimation() {
        return this.entityData.get(ANIMATION);
    }

    public int getAnimationTick() {
        return this.entityData.get(TICKS);
    }

    public boolean isActive() {
        return this.entityData.get(ACTIVE);
    }

    public boolean swingDirection() {
        return this.entityData.get(DIRECTION);
    }

    /**
     * Any call restarts the tick count and halts pathing, including animate(NO_ANIMATION), which
     * returns the mob to idle.
     */
    public void animate(int animation) {
        this.entityData.set(ANIMATION, animation);
        this.entityData.set(TICKS, 0);
        this.getNavigation().stop();

        if (animation == ATTACK_ANIMATION) {
            this.entityData.set(DIRECTION, this.random.nextBoolean());
            this.sound("pre_swing1", 1.5F, 1.0F);
        }
        if (animation == VERTICAL_ATTACK_ANIMATION) {
            this.sound("pre_swing2", 1.5F, 1.0F);
        }
        if (animation == ACTIVATE_ANIMATION) {
            this.sound("grunt2", 1.0F, 1.0F);
        }
    }

    public void setChamberHome(BlockPos pos, float homeYaw) {
        // An immutable copy is stored because the caller's position may be a mutable instance.
        this.home = pos.immutable();
        this.homeYaw = homeYaw;
        this.setYRot(homeYaw);
        this.yHeadRot = homeYaw;
        this.yBodyRot = homeYaw;
        // Keeps pathing restricted to 24 blocks around the home.
        this.setHomeTo(pos, 24);
    }

    public BlockPos chamberHome() {
        // Falls back to the current position before a home has been set.
        return this.home == null ? this.blockPosition() : this.home;
    }

    /**
     * True for ticks 27 through 84 of the vertical slam, e.g. tick 26 and tick 85 both give false.
     */
    public static boolean vulnerable(int animation, int tick) {
        return animation == VERTICAL_ATTACK_ANIMATION && tick > 26 && tick < 85;
    }

    public static boolean exposedBack(float yaw, Vec3 position, Vec3 target) {
        // atan2 measures from the +x axis, and subtracting 90 turns that into entity yaw. E.g. at
        // yaw 0 a target straight toward -z gives -180 degrees, which is more than 110 off and so
        // counts as the back.
        double angle = Math.atan2(target.z - position.z, target.x - position.x);
        float attackYaw = (float) Math.toDegrees(angle) - 90.0F;
        return Math.abs(Mth.wrapDegrees(attackYaw - yaw)) > 110.0F;
    }

    /**
     * The arc is split evenly around the facing, e.g. 180 degrees gives ±90. Targets more than 4
     * blocks above or below never count.
     */
    public static boolean attackArc(float yaw, Vec3 position, Vec3 target, double range, float arcDegrees) {
        Vec3 delta = target.subtract(position);
        // Compares squared lengths, so range is squared rather than taking a square root.
        if (delta.horizontalDistanceSqr() > range * range || Math.abs(delta.y) > 4.0) {
            return false;
        }
        // Uses the same yaw conversion as exposedBack, e.g. arcDegrees 100 accepts targets up to
        // 50 degrees either side.
        double angle = Math.atan2(delta.z, delta.x);
        float degrees = (float) Math.toDegrees(angle) - 90.0F;
        return Math.abs(Mth.wrapDegrees(degrees - yaw)) <= arcDegrees * 0.5F;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage tagged to bypass invulnerability always goes through, whatever the animation.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, source, amount);
        }
        Entity attacker = source.getEntity();
        // Any living attacker other than itself, except creative or spectator players, becomes the
        // target and wakes a sleeping mob.
        if (attacker instanceof LivingEntity living && living != this
                && (!(living instanceof Player player) || !player.isCreative() && !player.isSpectator())) {
            this.setTarget(living);
            if (!this.isActive()) {
                this.entityData.set(ACTIVE, true);
                this.animate(ACTIVATE_ANIMATION);
            }
        }
        // Damage lands only during the post-slam window and only from an attacker behind the body
        // yaw; attackerless damage never gets through here.
        if (vulnerable(this.getAnimation(), this.getAnimationTick())
                && attacker != null
                && exposedBack(this.yBodyRot, this.position(), attacker.position())) {
            boolean accepted = super.hurtServer(level, source, amount);
            if (accepted && this.isAlive()) {
                // Starting the hurt animation cuts the slam short, since animate replaces the
                // current animation.
                this.animate(HURT_ANIMATION);
            }
            return accepted;
        }
        if (attacker != null) {
            this.playSound(SoundEvents.ANVIL_LAND, 0.4F, 2.0F);
        }
        // Refused hits return false, so no damage is applied.
        return false;
    }

    /**
     * Targets must be alive, not creative or spectator, within 32 blocks of the home center and
     * less than 12 blocks above or below it.
     */
    private boolean valid(LivingEntity entity) {
        return entity != null && entity.isAlive()
                && !(entity instanceof Player player && (player.isCreative() || player.isSpectator()))
                && entity.distanceToSqr(Vec3.atBottomCenterOf(this.chamberHome())) <= 32.0 * 32.0
                && Math.abs(entity.getY() - this.chamberHome().getY()) < 12.0;
    }

    private void stop() {
        this.getNavigation().stop();
        this.getMoveControl().setWait();
        // Zeroes horizontal speed but keeps vertical speed, so falling continues.
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.0, 1.0, 0.0));
    }

    private void face(Entity target, float speed) {
        double angle = Math.atan2(target.getZ() - this.getZ(), target.getX() - this.getX());
        // Yaw moves toward the target direction, with speed passed as the turn step; head and body
        // are then snapped to it.
        this.setYRot(FireDragon.turnTowards(this.getYRot(), (float) Math.toDegrees(angle) - 90.0F, speed));
        this.yBodyRot = this.yHeadRot = this.getYRot();
    }

    @Override
    protected void tickHeadTurn(float __) {
        // Head and body always follow the entity yaw.
        this.yBodyRot = this.yHeadRot = this.getYRot();
    }

    @Override
    public void tick() {
        super.tick();

        this.previousWalkTimer = this.walkTimer;
        // Moving during idle adds 1 per tick and anything else takes away 2, clamped to 0..10.
        this.walkTimer = Mth.clamp(this.walkTimer + (this.getDeltaMovement().horizontalDistanceSqr() > 0.0001 && this.getAnimation() == NO_ANIMATION ? 1 : -2), 0.0F, 10.0F);

        if (this.level().isClientSide() && this.getAnimation() != NO_ANIMATION) {
            // Clients advance their local tick each frame-tick, capped at the animation's
            // duration, so playback runs between server updates.
            this.entityData.set(TICKS, Math.min(DURATIONS[this.getAnimation()], this.getAnimationTick() + 1));
        }
        if (!this.isAlive() && !this.level().isClientSide()) {
            // On the server a dead mob's tick follows deathTime, which drives the death animation.
            this.entityData.set(TICKS, this.deathTime);
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // With no stored home, the first AI step takes the current spot and facing as home.
        if (this.home == null) {
            this.setChamberHome(this.blockPosition(), this.getYRot());
        }
        if (!this.isAlive()) {
            return;
        }
        this.stompCooldown++;
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        LivingEntity target = this.getTarget();
        // An invalid target is replaced by the nearest valid player within a 40-block box, or by
        // null.
        if (!valid(target)) {
            target = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(40.0), this::valid)
                    .stream()
                    .min(Comparator.comparingDouble(this::distanceToSqr))
                    .orElse(null);
            this.setTarget(target);
        }

        // While asleep it stands still and heals 0.3 per tick; it wakes only for a target within
        // 4.5 blocks (20.25 squared) in line of sight.
        if (!this.isActive()) {
            this.stop();
            this.heal(0.3F);
            if (target != null && this.distanceToSqr(target) <= 20.25 && this.hasLineOfSight(target)) {
                this.entityData.set(ACTIVE, true);
                this.animate(ACTIVATE_ANIMATION);
            } else {
                this.setTarget(null);
            }
            this.syncBoss();
            return;
        }

        int animation = this.getAnimation();
        if (animation != NO_ANIMATION) {
            this.stop();
            // The server advances the tick here, one per AI step, so attackEvents sees each tick
            // value once.
            int tick = this.getAnimationTick() + 1;
            this.entityData.set(TICKS, tick);

            // During each attack's windup ticks the mob turns up to 30 degrees per tick toward the
            // target; after that the direction is fixed.
            if (target != null && ((animation == ATTACK_ANIMATION && tick < 23)
                    || (animation == ATTACK_TWICE_ANIMATION && tick < 7)
                    || (animation == ATTACK_THRICE_ANIMATION && tick < 8)
                    || (animation == VERTICAL_ATTACK_ANIMATION && tick < 21))) {
                this.face(target, 30.0F);
            }
            this.attackEvents(level, animation, tick, target);
            // The second check skips ending when attackEvents has already chained into a follow-up
            // attack.
            if (tick >= DURATIONS[animation] && this.getAnimation() == animation) {
                this.animate(NO_ANIMATION);
                this.attackCooldown = 8;
                if (animation == DEACTIVATE_ANIMATION) {
                    // Finishing the deactivate animation puts the mob back to sleep.
                    this.entityData.set(ACTIVE, false);
                }
            }
            this.syncBoss();
            return;
        }

        if (target == null) {
            this.returnTicks++;
            // Within 1 block of the home center it turns 4 degrees per tick toward homeYaw and
            // deactivates once within 5 degrees; otherwise it walks home.
            if (this.distanceToSqr(Vec3.atBottomCenterOf(this.home)) <= 1.0) {
                this.stop();
                this.setYRot(FireDragon.turnTowards(this.getYRot(), this.homeYaw, 4.0F));
                if (Math.abs(Mth.wrapDegrees(this.getYRot() - this.homeYaw)) < 5.0F) {
                    this.animate(DEACTIVATE_ANIMATION);
                }
            } else {
                this.getNavigation().moveTo(this.home.getX() + 0.5, this.home.getY(), this.home.getZ() + 0.5, 0.45);
            }
            this.syncBoss();
            return;
        }

        this.returnTicks = 0;
        // Outside animations it turns only 5 degrees per tick, which is slower than the 30-degree
        // windup turn.
        this.face(target, 5.0F);
        double distance = this.distanceToSqr(target);
        // 12.25 is 3.5 squared, so it chases only while the target is more than 3.5 blocks away.
        if (distance > 12.25) {
            this.getNavigation().moveTo(target, 0.45);
        } else {
            this.stop();
        }

        if (this.attackCooldown <= 0 && Math.abs(target.getY() - this.getY()) <= 3.0) {
            // Stomp needs the target within 6 blocks (36 squared) and more than 200 ticks since
            // the last stomp.
            boolean canStomp = distance < 36.0 && this.stompCooldown > 200;
            // A target within 3.5 blocks and in the front half gets a melee swing; if a stomp is
            // also possible, melee wins only about two thirds of the time.
            if (distance < 12.25 && attackArc(this.yBodyRot, this.position(), target.position(), 5.0, 180.0F)
                    && (!canStomp || this.random.nextFloat() < 0.667F)) {
                // Threshold runs from 3 at full health to 5 at none. E.g. at 20 of 40 health it is
                // 4, so a slam comes after the fifth straight swing unless the 18% roll fires
                // sooner.
                float vertical = 3.0F + 2.0F * (1.0F - this.getHealth() / this.getMaxHealth());
                if (this.attacks > vertical || this.random.nextFloat() < 0.18F) {
                    this.attacks = 0;
                    this.animate(VERTICAL_ATTACK_ANIMATION);
                } else {
                    this.attacks++;
                    this.animate(ATTACK_ANIMATION);
                }
            } else if (canStomp) {
                // A stomp resets its cooldown and also counts toward the slam threshold.
                this.stompCooldown = 0;
                this.attacks++;
                this.animate(STOMP_ATTACK_ANIMATION);
            }
        }
        this.syncBoss();
    }

    private void attackEvents(ServerLevel level, int animation, int tick, LivingEntity target) {
        if (animation == ACTIVATE_ANIMATION && (tick == 27 || tick == 44)) {
            this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.7F, 0.5F);
        }
        if (animation == STOMP_ATTACK_ANIMATION) {
            if (tick == 6) {
                this.sound("shout2", 1.0F, 1.0F);
            }
            // Ticks 10, 12, 14 and 16 give rings of radius 5, 6, 7 and 8 minus 2, i.e. 3, 4, 5 and
            // 6 blocks.
            if (tick >= 10 && tick <= 16 && tick % 2 == 0) {
                this.stomp(level, tick / 2 - 2);
            }
            return;
        }

        // Each attack has its own impact tick; -100 means no impact, so neither the whoosh nor the
        // hit can match.
        int impact = animation == ATTACK_ANIMATION ? 27
                : animation == ATTACK_TWICE_ANIMATION ? 12
                : animation == ATTACK_THRICE_ANIMATION ? 24
                : animation == VERTICAL_ATTACK_ANIMATION ? 27 : -100;
        // This creak plays at tick 6 of every non-stomp animation that reaches it, including hurt,
        // activate and deactivate.
        if (tick == 6) {
            this.sound("creak", 0.5F, 1.0F);
        }
        if (tick == impact - 2) {
            this.sound("whoosh", 1.2F, 1.0F);
        }
        if (tick == impact) {
            this.sound(animation == VERTICAL_ATTACK_ANIMATION ? "swing2" : "swing1", 1.5F, 1.0F);
            // Horizontal swings deal 30 over a 100-degree arc; the slam deals 45 over a 40-degree
            // arc, both within 5 blocks.
            this.sweep(level,
                    animation == VERTICAL_ATTACK_ANIMATION ? 45.0F : 30.0F,
                    5.0,
                    animation == VERTICAL_ATTACK_ANIMATION ? 40.0F : 100.0F,
                    1.1F);
        }
        if (animation == VERTICAL_ATTACK_ANIMATION) {
            if (tick == 28) {
                this.playSound(SoundEvents.ANVIL_LAND, 1.0F, 0.5F);
                // Debris is thrown 3 blocks ahead along the horizontal look direction, one tick
                // after the slam's impact.
                debris(level, this.position().add(this.getLookAngle().multiply(1.0, 0.0, 1.0).scale(3.0)), 35);
            }
            if (tick == 44) {
                this.sound("pull1", 1.0F, 1.0F);
                this.sound("creak", 0.5F, 1.0F);
            }
            if (tick == 75) {
                this.sound("pull5", 1.0F, 1.0F);
            }
            if (tick == 83) {
                this.sound("release2", 1.0F, 1.0F);
            }
        }
        // At tick 37 of a single swing, with health at or below 90% and the target within 7.5
        // blocks, there is a 60% chance to chain into the double swing.
        if (target != null && this.distanceToSqr(target) < 56.25 && this.getHealth() / this.getMaxHealth() <= 0.9
                && animation == ATTACK_ANIMATION && tick == 37 && this.random.nextFloat() < 0.6) {
            this.animate(ATTACK_TWICE_ANIMATION);
        }
        // The double swing chains into the triple at tick 23 on a 60% roll, but only at or below
        // 60% health.
        if (target != null && this.distanceToSqr(target) < 56.25 && this.getHealth() / this.getMaxHealth() <= 0.6
                && animation == ATTACK_TWICE_ANIMATION && tick == 23 && this.random.nextFloat() < 0.6) {
            this.animate(ATTACK_THRICE_ANIMATION);
        }
    }

    private void sweep(ServerLevel level, float damage, double range, float arcDegrees, float knockback) {
        // The box reaches range blocks sideways and 2 up or down; attackArc then applies the exact
        // distance and angle.
        for (LivingEntity victim : level.getEntitiesOfClass(
                LivingEntity.class,
                this.getBoundingBox().inflate(range, 2.0, range),
                entity -> entity != this && !(entity instanceof Wroughtnaut) && entity.isAlive()
        )) {
            if (attackArc(this.yBodyRot, this.position(), victim.position(), range, arcDegrees)) {
                victim.hurtServer(level, this.damageSources().mobAttack(this), damage);
                if (victim.isBlocking()) {
                    // A blocking victim's held item takes 400 durability damage.
                    victim.getUseItem().hurtAndBreak(400, victim, victim.getUsedItemHand());
                }
                // Knockback is applied to every victim in the arc, whether or not the hurt call
                // accepted the damage.
                victim.knockback(knockback, this.getX() - victim.getX(), this.getZ() - victim.getZ(),
                        this.damageSources().mobAttack(this), damage);
            }
        }
    }

    private void stomp(ServerLevel level, int radius) {
        this.playSound(SoundEvents.IRON_GOLEM_STEP, 1.2F, 0.5F);
        // radius times 8 debris points are spaced evenly on the ring, e.g. radius 3 gives 24
        // points 15 degrees apart.
        for (int i = 0; i < radius * 8; i++) {
            double angle = i * Math.PI * 2.0 / (radius * 8);
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            debris(level, new Vec3(x, this.getY(), z), 2);
        }
        for (LivingEntity victim : level.getEntitiesOfClass(
                LivingEntity.class,
                this.getBoundingBox().inflate(radius + 1, 1.0, radius + 1),
                entity -> entity != this && entity.onGround() && entity.isAlive()
        )) {
            double distance = victim.position().subtract(this.position()).horizontalDistance();
            // Only grounded victims within 1.2 blocks of the ring's radius are hit, so each ring
            // strikes a band and not a disc.
            if (Math.abs(distance - radius) <= 1.2) {
                // Damage falls with radius: 3.5 at radius 3, down to 1.0 at radius 6.
                victim.hurtServer(level, this.damageSources().mobAttack(this), 5.0F * (1.0F - radius / 6.0F) + 1.0F);
                victim.push(0.0, 0.25, 0.0);
                if (victim instanceof ServerPlayer player) {
                    // Player clients control their own movement, so the new upward velocity is
                    // sent to them directly.
                    player.connection.send(new ClientboundSetEntityMotionPacket(victim));
                }
            }
        }
    }

    private static void debris(ServerLevel level, Vec3 position, int count) {
        // Particles take the block state just below the position, so the debris matches the floor.
        BlockState state = level.getBlockState(BlockPos.containing(position).below());
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                position.x, position.y + 0.15, position.z,
                count, 0.4, 0.2, 0.4, 0.12);
    }

    private void sound(String name, float volume, float pitch) {
        this.playSound(WroughtSounds.get(name), volume, pitch);
    }

    private void syncBoss() {
        // The bar is shown only while alive and active, and its fill is the current health
        // fraction.
        this.boss.setVisible(this.isAlive() && this.isActive());
        this.boss.setProgress(this.getHealth() / this.getMaxHealth());
    }

    @Override
    public void die(DamageSource source) {
        // Switching to the death animation resets the tick; from then on tick mirrors deathTime.
        this.animate(DIE_ANIMATION);
        this.boss.setVisible(false);
        this.sound("scream", 1.0F, 1.0F);
        super.die(source);
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // Removal waits 130 ticks, the length of DIE_ANIMATION, so the death animation can finish;
        // only the server removes the entity.
        if (this.deathTime >= 130 && !this.level().isClientSide()) {
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource __) {
        return WroughtSounds.get("hurt1");
    }

    @Override
    public boolean removeWhenFarAway(double __) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The boss bar audience follows the set of players currently tracking this entity.
        this.boss.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.boss.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Clears the bar from every player before removal so none keeps a stale bar.
        this.boss.removeAllPlayers();
        super.remove(reason);
    }


    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Writes chamberHome, so a home is stored even if none was set yet.
        output.store("ChamberHome", BlockPos.CODEC, this.chamberHome());
        output.putFloat("HomeYaw", this.homeYaw);
        output.putBoolean("Active", this.isActive());
        output.putInt("AttackCount", this.attacks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing home falls back to the loaded position; cooldowns are not saved and restart
        // from their field defaults.
        this.home = input.read("ChamberHome", BlockPos.CODEC).orElse(this.blockPosition());
        this.homeYaw = input.getFloatOr("HomeYaw", 0.0F);
        this.attacks = input.getIntOr("AttackCount", 0);
        this.entityData.set(ACTIVE, input.getBooleanOr("Active", false));
        // Any animation in progress is dropped, so a loaded mob starts idle with its saved active
        // state.
        this.animate(NO_ANIMATION);
        this.setHomeTo(this.home, 24);
        this.syncBoss();
    }
}

/*
 * A boss mob bound to a home position, driven each server tick by customServerAiStep. That method
 * counts down cooldowns, grows any active slam wave, and picks a valid player target. It then
 * either advances the current attack timeline, walks home, or chases and starts a hook or slam.
 * The attack kind and tick count live in synced entity data so clients can animate them, and the
 * client also advances the tick locally. A server boss bar follows health and the players tracking
 * the entity. The home position and the reward-dropped flag are saved and restored.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class YetiKnight extends PathfinderMob implements Enemy {
    /**
     * Attack ids are stored in ATTACK, with 0 meaning idle. Both attacks land on tick 18 of a
     * 41-tick timeline.
     */
    public static final int HOOK = 1, SLAM = 2, HOOK_CONTACT = 18, SLAM_CONTACT = 18;
    public static final float HEALTH = 240.0f, HOOK_DAMAGE = 6.0f, WAVE_DAMAGE = 4.0f;
    public static final int STUN_TICKS = 30;
    /**
     * Current attack id and its tick count, synced to clients for animation.
     */
    private static final EntityDataAccessor<Integer> ATTACK =
            SynchedEntityData.defineId(YetiKnight.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> TICKS =
            SynchedEntityData.defineId(YetiKnight.class, EntityDataSerializers.INT);
    private final ServerBossEvent boss = new ServerBossEvent(UUID.randomUUID(),
            Component.translatable("entity.essenceoflightning.yeti_knight"),
            BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
    private BlockPos home;
    /**
     * Ticks before the first attack and before the first slam; waveAge -1 means no slam wave is
     * active.
     */
    private int cooldown = 20, slamCooldown = 80, waveAge = -1;
    private boolean dropped;
    /**
     * Players already struck by the current wave; cleared at each slam contact so each player is
     * hit at most once per wave.
     */
    private final Set<UUID> hit = new HashSet<>();

    public YetiKnight(EntityType<? extends YetiKnight> type, Level level) {
        super(type, level); setPersistenceRequired(); xpReward = 35;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, HEALTH)
                .add(Attributes.ATTACK_DAMAGE, HOOK_DAMAGE).add(Attributes.MOVEMENT_SPEED, .23)
                .add(Attributes.FOLLOW_RANGE, 24).add(Attributes.KNOCKBACK_RESISTANCE, .85)
                .add(Attributes.STEP_HEIGHT, 1);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(ATTACK, 0); builder.define(TICKS, 0);
    }

    @Override protected void registerGoals() { goalSelector.addGoal(0, new FloatGoal(this)); }

    public int attack() { return entityData.get(ATTACK); }
    public int attackTicks() { return entityData.get(TICKS); }
    /**
     * Falls back to the current block position until a home is set.
     */
    public BlockPos home() { return home == null ? blockPosition() : home; }

    public void setCaveHome(BlockPos pos) {
        // Also sets a home restriction of radius 25 around the position.
        home = pos.immutable(); setHomeTo(home, 25); setPersistenceRequired();
    }

    public void beginAttack(int type) {
        entityData.set(ATTACK, type); entityData.set(TICKS, 0); getNavigation().stop();
        // Zeroes horizontal motion but keeps the vertical part, so the knight still falls.
        setDeltaMovement(getDeltaMovement().multiply(0, 1, 0));
    }

    /**
     * 784 = 28², so only players within 28 blocks of home count, and creative or spectator players
     * never do.
     */
    private boolean valid(Player player) {
        return player.isAlive() && !player.isCreative() && !player.isSpectator()
                && player.distanceToSqr(Vec3.atBottomCenterOf(home())) <= 784;
    }

    private void face(Entity target, float maxTurn) {
        // atan2 measures the angle from +X; subtracting 90 converts it to yaw, where 0 faces +Z.
        // Example: a target straight along +Z gives 90 - 90 = 0.
        float wanted = (float) Math.toDegrees(Math.atan2(target.getZ() - getZ(), target.getX() - getX())) - 90;
        setYRot(FireDragon.turnTowards(getYRot(), wanted, maxTurn));
        yHeadRot = yBodyRot = getYRot();
    }

    /**
     * Head and body are locked to the entity yaw set by face(), replacing the inherited head
     * turning.
     */
    @Override protected void tickHeadTurn(float bodyRot) { yBodyRot = yHeadRot = getYRot(); }

    @Override public void tick() {
        super.tick();
        // Clients advance the tick count locally, capped at 41, so animations keep moving between
        // server updates.
        if (level().isClientSide() && attack() != 0) entityData.set(TICKS, Math.min(41, attackTicks() + 1));
    }

    @Override protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (!isAlive()) return;
        // Knights not spawned by the cave adopt the spot where they first think as home.
        if (home == null) setCaveHome(blockPosition());
        if (cooldown > 0) cooldown--;
        if (slamCooldown > 0) slamCooldown--;
        if (waveAge >= 0) wave(level);
        // The current target is kept while still valid. Otherwise the nearest visible valid player
        // within 22 blocks of the hitbox is chosen, or none.
        Player target = getTarget() instanceof Player player && valid(player) ? player :
                level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(22), this::valid).stream()
                        .filter(this::hasLineOfSight).min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        setTarget(target);
        // While an attack runs, movement is frozen and the timeline advances one tick. The knight
        // tracks the target at up to 12 degrees per tick only through tick 10, then commits to its
        // facing.
        if (attack() != 0) {
            getNavigation().stop(); getMoveControl().setWait(); setDeltaMovement(getDeltaMovement().multiply(0, 1, 0));
            int next = attackTicks() + 1; entityData.set(TICKS, next);
            if (target != null && next < 11) face(target, 12);
            if (next == 7) playSound(SoundEvents.IRON_GOLEM_ATTACK, .9f, .7f);
            if (next == HOOK_CONTACT && attack() == HOOK) hook(level);
            // Contact starts the wave at age 0; wave() then grows it on the following ticks.
            if (next == SLAM_CONTACT && attack() == SLAM) { waveAge = 0; hit.clear();
                playSound(SoundEvents.GENERIC_EXPLODE.value(), .9f, .65f);
                level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + .15, getZ(), 55, 1, .2, 1, .16); }
            // At tick 41 the attack ends and a 20-tick cooldown starts before the next one.
            if (next >= 41) { entityData.set(ATTACK, 0); entityData.set(TICKS, 0); cooldown = 20; }
            sync();
            // Returning here skips chasing and attack selection for the rest of the tick.
            return;
        }
        if (target == null) {
            // A squared distance of 3 is about 1.73 blocks; home is non-null here because it was
            // set above.
            if (distanceToSqr(Vec3.atBottomCenterOf(home())) > 3) getNavigation().moveTo(home.getX() + .5,
                    home.getY(), home.getZ() + .5, .8);
            else getNavigation().stop();
            sync();
            return;
        }
        face(target, 5);
        double distance = distanceToSqr(target);
        // 9.61 = 3.1², so the knight chases until it is within 3.1 blocks.
        if (distance > 9.610000000000001) getNavigation().moveTo(target, 1);
        else getNavigation().stop();
        // Attacks start only when off cooldown and the target is within 3 blocks vertically.
        if (cooldown == 0 && Math.abs(target.getY() - getY()) < 3) {
            // A slam needs the target within 6 blocks (36) and the slam cooldown at 0. Beyond √10
            // ≈ 3.16 blocks the slam is always chosen; closer in, only 1 time in 3. Otherwise a
            // hook fires within 3.6 blocks (12.96). Example: a target at 2 blocks, squared 4,
            // slams one time in three and otherwise hooks.
            if (distance <= 36 && slamCooldown == 0 && (distance > 10 || random.nextInt(3) == 0)) {
                beginAttack(SLAM); slamCooldown = 120;
            } else if (distance <= 12.96) beginAttack(HOOK);
        }
        sync();
    }

    public void hook(ServerLevel level) {
        playSound(SoundEvents.IRON_GOLEM_ATTACK, 1, .6f);
        // Candidates are found in a box 3.6 wide and 1 tall around the hitbox; each must be
        // visible and pass Wroughtnaut.attackArc with reach 3.6 and 105 before taking HOOK_DAMAGE.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(3.6, 1, 3.6), this::valid))
            if (hasLineOfSight(player) && Wroughtnaut.attackArc(yBodyRot, position(), player.position(), 3.6, 105))
                player.hurtServer(level, damageSources().mobAttack(this), HOOK_DAMAGE);
    }

    // True when the target stands on the expanding ring of the slam wave
    public static boolean waveTouches(Vec3 origin, Vec3 target, double radius) {
        // Jumping more than 0.55 above the knight's feet escapes the ring. Example: radius 3 and a
        // player 3.5 blocks away gives |0.5| ≤ 0.72, a hit.
        double distance = target.subtract(origin).horizontalDistance();
        return distance <= 6 && Math.abs(distance - radius) <= .72 && target.y >= origin.y - 1.2 && target.y <= origin.y + .55;
    }

    public void wave(ServerLevel level) {
        // waveAge rises before use, so the radius is 0.6 on the first wave tick and reaches 6 on
        // the tenth. Particle count is radius × 15 with a floor of 12: radius 0.6 gives 12 and
        // radius 6 gives 90.
        double radius = Math.min(6, ++waveAge * .6);
        int points = Math.max(12, (int) (radius * 15));
        for (int i = 0; i < points; i++) {
            double angle = i * Math.PI * 2 / points, x = getX() + Math.cos(angle) * radius,
                    z = getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.SNOWFLAKE, x, getY() + .12, z, 1, .05, .07, .05, .025);
            if (i % 3 == 0) level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()),
                    x, getY() + .1, z, 1, .04, .05, .04, .05);
        }
        // A player is marked as hit even when the damage is refused, so each player gets one
        // chance per wave.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(6, 2, 6), this::valid))
            if (!hit.contains(player.getUUID()) && waveTouches(position(), player.position(), radius) && hasLineOfSight(player)) {
                hit.add(player.getUUID());
                if (player.hurtServer(level, damageSources().mobAttack(this), WAVE_DAMAGE)) {
                    // Stun only follows damage that was applied; it lasts STUN_TICKS with no
                    // particles but a visible icon.
                    player.addEffect(new MobEffectInstance(EssenceOfLightning.YETI_STUN.getHolder().orElseThrow(), STUN_TICKS, 0, false, false, true));
                    player.stopUsingItem();
                }
            }
        // After the tenth growth step the wave ends.
        if (waveAge >= 10) waveAge = -1;
    }

    /**
     * Progress is the health fraction, clamped at 0.
     */
    private void sync() { boss.setVisible(isAlive()); boss.setProgress(Math.max(0, getHealth() / getMaxHealth())); }
    /**
     * The boss bar is shown to exactly the players tracking this entity.
     */
    @Override public void startSeenByPlayer(ServerPlayer player) { super.startSeenByPlayer(player); boss.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { super.stopSeenByPlayer(player); boss.removePlayer(player); }
    /**
     * Hides the bar, drops any running attack and stops the wave before the inherited death
     * handling.
     */
    @Override public void die(DamageSource source) { boss.setVisible(false); entityData.set(ATTACK, 0); waveAge = -1; super.die(source); }
    /**
     * The body stays for 60 death ticks; only the server removes it.
     */
    @Override protected void tickDeath() { deathTime++; if (deathTime >= 60 && !level().isClientSide()) remove(RemovalReason.KILLED); }
    @Override public void remove(RemovalReason reason) { boss.removeAllPlayers(); super.remove(reason); }

    @Override protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // The flag is saved, so a reloaded knight never drops its rewards twice.
        if (dropped) return; dropped = true;
        spawnAtLocation(level, new ItemStack(EssenceOfLightning.FROST_FANG.get()));
        // Each of the three items drops in a stack of 1 to 5.
        for (var item : new Item[]{Items.SNOWBALL, Items.ICE, Items.IRON_INGOT})
            spawnAtLocation(level, new ItemStack(item, 1 + random.nextInt(5)));
    }

    @Override public boolean removeWhenFarAway(double distance) { return false; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        // Saves home(), so a knight without a home stores its current position.
        super.addAdditionalSaveData(output); output.store("CaveHome", BlockPos.CODEC, home());
        output.putBoolean("YetiRewardsDropped", dropped);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        // Restores home and the home restriction, defaulting to the current position. Attack data
        // is cleared, so a knight saved mid-attack reloads idle; wave state is not saved.
        super.readAdditionalSaveData(input); setCaveHome(input.read("CaveHome", BlockPos.CODEC).orElse(blockPosition()));
        dropped = input.getBooleanOr("YetiRewardsDropped", false);
        entityData.set(ATTACK, 0); entityData.set(TICKS, 0); sync();
    }

    /**
     * Each tick it cancels item use and zeroes the affected entity's motion, flagging it for sync
     * so the client sees the stop.
     */
    public static final class Dazed extends MobEffect {
        public Dazed() { super(MobEffectCategory.HARMFUL, 0xBDEAFF); }
        /**
         * Runs the effect tick on every tick, whatever the remaining duration.
         */
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return true; }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            entity.stopUsingItem(); entity.setDeltaMovement(Vec3.ZERO); entity.needsSync = true; return true;
        }
    }
}

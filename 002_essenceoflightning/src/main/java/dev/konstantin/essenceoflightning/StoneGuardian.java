/*
 * Implements a hostile statue mob that stays frozen in a fixed pose and facing until a player gets
 * close, then fights while tied to a home position. Its awake flag and pose are synced entity
 * data, so clients see both. awaken is the single way to wake it: the proximity check in the
 * server AI step calls it, and so does player-caused damage. While asleep, its goals, movement and
 * rotation are held back. Once awake, the vanilla AI runs, a lost target is replaced by a nearby
 * visible player, and straying past the leash sends it home; the save methods persist flag, pose,
 * yaw and home.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class StoneGuardian extends PathfinderMob implements Enemy {
    private static final EntityDataAccessor<Boolean> AWAKE = SynchedEntityData.defineId(StoneGuardian.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> POSE = SynchedEntityData.defineId(StoneGuardian.class, EntityDataSerializers.INT);
    /**
     * Leash anchor; it is null until setStatueHome runs, but after a reload it falls back to the
     * block the guardian stands on.
     */
    private BlockPos home;
    /**
     * Facing captured by setStatuePose; the server AI step reapplies it every tick while asleep so
     * the statue cannot turn.
     */
    private float statueYaw;

    public StoneGuardian(EntityType<? extends StoneGuardian> type, Level level) {
        super(type, level);
        // Persistence is set here and again on home and on load, and removeWhenFarAway returns
        // false, so distance never despawns it.
        setPersistenceRequired();
        xpReward = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 20.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.45);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(AWAKE, false);
        builder.define(POSE, 0);
    }

    @Override
    protected void registerGoals() {
        // Attacks only once awake; the true argument keeps it chasing a target it cannot see.
        goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            public boolean canUse() {
                return awake() && super.canUse();
            }

            @Override
            protected int getAttackInterval() {
                // 32 ticks between hits, about 1.6 seconds at 20 ticks per second.
                return 32;
            }
        });
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 16.0F) {
            @Override
            public boolean canUse() {
                return awake() && super.canUse();
            }
        });
        // Retaliation is not gated on awake, but damage from a player already wakes it in
        // hurtServer.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    public int statuePose() {
        return entityData.get(POSE);
    }

    public void setStatuePose(int pose, float yaw) {
        // Pose is folded into 0 or 1: 3 becomes 1, -1 becomes 1, 2 becomes 0. Stored, body and
        // head yaw are set together so rendering and AI agree.
        entityData.set(POSE, Math.floorMod(pose, 2));
        statueYaw = yaw;
        setYRot(yaw);
        setYHeadRot(yaw);
        yBodyRot = yaw;
    }

    public boolean awake() {
        return entityData.get(AWAKE);
    }

    public void setStatueHome(BlockPos pos) {
        home = pos.immutable();
        setPersistenceRequired();
    }

    public void awaken(Player player) {
        // Dead, spectator or creative players neither wake it nor become its target.
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) return;
        // The sound plays only on the change from asleep to awake; later calls just retarget.
        if (!awake()) {
            entityData.set(AWAKE, true);
            playSound(SoundEvents.STONE_BREAK, 1.0F, 0.7F);
        }
        setTarget(player);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // While asleep the yaw is pinned, navigation is cancelled each tick and the superclass
        // step is skipped; only a visible player within 3 blocks wakes it.
        if (!awake()) {
            setYRot(statueYaw);
            setYHeadRot(statueYaw);
            yBodyRot = statueYaw;
            getNavigation().stop();
            Player player = level.getNearestPlayer(this, 3.0D);
            if (player != null && hasLineOfSight(player)) awaken(player);
            return;
        }
        super.customServerAiStep(level);
        // Once awake, a missing or dead target is replaced by the nearest visible player within 12
        // blocks, wider than the 3 used for waking.
        if (getTargetUnchecked() == null || !getTargetUnchecked().isAlive()) {
            Player player = level.getNearestPlayer(this, 12.0D);
            if (player != null && hasLineOfSight(player)) awaken(player);
        }
        // Leashed to its home: more than 28 blocks away it drops the target and walks back
        if (home != null && distanceToSqr(Vec3.atCenterOf(home)) > 784.0D) {
            setTarget(null);
            // The target is cleared before moving, and it heads for the home block's centre at 0.9
            // speed.
            getNavigation().moveTo(home.getX() + 0.5D, home.getY(), home.getZ() + 0.5D, 0.9D);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any damage whose causing entity is a player wakes it and targets that player, including
        // the player's projectiles, before the damage is applied.
        if (source.getEntity() instanceof Player player) awaken(player);
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void travel(Vec3 input) {
        // Movement input is replaced by zero while asleep, so goal or AI input cannot walk the
        // statue.
        super.travel(awake() ? input : Vec3.ZERO);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.STONE_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.STONE_BREAK;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Awake", awake());
        output.putInt("StatuePose", statuePose());
        output.putFloat("StatueYaw", statueYaw);
        // Home is written only when set; on load a missing home falls back to the current block.
        if (home != null) output.store("StatueHome", BlockPos.CODEC, home);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        entityData.set(AWAKE, input.getBooleanOr("Awake", false));
        // Pose goes through setStatuePose so it is refolded and the facing reapplied; a missing
        // yaw keeps the loaded rotation.
        setStatuePose(input.getIntOr("StatuePose", 0), input.getFloatOr("StatueYaw", getYRot()));
        home = input.read("StatueHome", BlockPos.CODEC).orElse(blockPosition());
        setPersistenceRequired();
    }
}

/*
 * A pathfinding mob whose spawn check allows it only in the GloomPortals.GLOOM dimension, grouped
 * at most three to a group id, and which deals melee damage only during an ambush window that
 * damage from a player starts. While that GloomanAmbush window is open the mob keeps its target
 * and is invisible unless a spore reveal is running; once it closes, customServerAiStep drops the
 * target and makes the mob visible. The goal classes rely on fields kept here, such as flowerHost
 * and the synced curious flag, and skip their behaviour while the mob is invisible. The ambush is
 * saved as remaining ticks so it resumes after a reload.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Glooman extends PathfinderMob {
    /**
     * Kept in synced entity data, so clients receive it as well as the server; defineSynchedData
     * registers it with a default of false.
     */
    private static final EntityDataAccessor<Boolean> CURIOUS = SynchedEntityData.defineId(
            Glooman.class,
            EntityDataSerializers.BOOLEAN
    );

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CURIOUS, false);
    }

    public boolean curious() {
        return entityData.get(CURIOUS);
    }

    public void setCurious(boolean value) {
        entityData.set(CURIOUS, value);
    }
    /**
     * Ambush timer whose deadline is read by hurtServer, doHurtTarget, customServerAiStep and the
     * save methods.
     */
    private final GloomanAmbush ambush = new GloomanAmbush();
    /**
     * Group id shared by mobs spawned together; it starts random and is replaced by finalizeSpawn
     * or by loaded save data.
     */
    UUID group = UUID.randomUUID();
    /**
     * UUID of another Glooman currently showing a flower to this one; while it is set, the bloom,
     * curiosity and flower goals refuse to start.
     */
    UUID flowerHost;
    /**
     * Game tick until which a spore reveal keeps the mob visible; it is not saved, so it is 0
     * after a load.
     */
    private long revealedUntil;

    /**
     * Extends but never shortens the reveal: at tick 1000 with 100 ticks, an earlier reveal to
     * 1200 stays 1200. Visibility is turned on at once, and customServerAiStep keeps the mob
     * visible until the reveal expires.
     */
    public void reveal(long now, int ticks) {
        revealedUntil = Math.max(revealedUntil, now + ticks);
        setInvisible(false);
    }

    public boolean sporeRevealed(long now) {
        return now < revealedUntil;
    }

    /**
     * Spawn-group data handed between mobs of one spawn; members counts how many have joined, so
     * finalizeSpawn can cap a group at three.
     */
    private static final class Group implements SpawnGroupData {
        final UUID id = UUID.randomUUID();
        int members;
    }

    public Glooman(EntityType<? extends Glooman> type, Level level) {
        super(type, level);
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Melee sits at priority 1, ahead of the flower and social goals at 2 to 5; the true flag
        // keeps chasing a target that is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.15, true));
        this.goalSelector.addGoal(2, new GloomanSocialGoals.ObserveFlower(this));
        this.goalSelector.addGoal(3, new GloomanFlowerGoal(this));
        this.goalSelector.addGoal(4, new GloomanLakeGoal(this));
        this.goalSelector.addGoal(5, new GloomanCuriosityGoal(this));
        this.goalSelector.addGoal(5, new GloomanBloomGoal(this));
        this.goalSelector.addGoal(5, new GloomanSocialGoals.WatchPlayer(this));
        this.goalSelector.addGoal(5, new GloomanSocialGoals.FollowGroup(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    public static boolean canSpawn(
            EntityType<Glooman> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random
    ) {
        // Every condition must hold: the right dimension, vanilla mob rules, a gloom dirt, gloom
        // stone or quartelite ore floor, two air blocks of headroom, and either water nearby or a
        // one-in-three roll.
        return level.getLevel().dimension().equals(GloomPortals.GLOOM)
                && Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && (level.getBlockState(pos.below()).is(EssenceOfLightning.GLOOM_DIRT.get())
                || level.getBlockState(pos.below()).is(EssenceOfLightning.GLOOM_STONE.get())
                || level.getBlockState(pos.below()).is(EssenceOfLightning.QUARTELITE_ORE.get()))
                && level.getBlockState(pos).isAir() && level.getBlockState(pos.above()).isAir()
                && (nearWater(level, pos) || random.nextInt(3) == 0);
    }

    /**
     * Samples every second column of a 17-by-17 area around pos (81 columns), from three blocks
     * below up to pos's level, 324 positions in all, skipping positions whose chunk isn't loaded.
     */
    static boolean nearWater(ServerLevelAccessor level, BlockPos pos) {
        for (int x = -8; x <= 8; x += 2)
            for (int z = -8; z <= 8; z += 2)
                for (int y = -3; y <= 0; y++) {
                    BlockPos candidate = pos.offset(x, y, z);
                    if (level.getLevel().hasChunkAt(candidate) && level.getFluidState(candidate).is(FluidTags.WATER)) return true;
                }
        return false;
    }

    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            EntitySpawnReason reason,
            SpawnGroupData data
    ) {
        super.finalizeSpawn(level, difficulty, reason, data);
        // Joins the incoming group while it has fewer than three members, otherwise starts a new
        // one; a fourth mob handed a full group gets a fresh id. Returning the group lets the next
        // spawn that receives it join.
        Group group = data instanceof Group known && known.members < 3 ? known : new Group();
        group.members++;
        this.group = group.id;
        return group;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        boolean damaged = super.hurtServer(level, damageSource, amount);
        // Reacts only when the hit landed, the mob survived and the damage traces back to a
        // player; any other damage just returns the base result.
        if (!damaged || !isAlive() || !(damageSource.getEntity() instanceof Player player)) return damaged;
        // Creative and spectator players still provoke the ambush but are not made the target.
        if (!player.isCreative() && !player.isSpectator()) setTarget(player);
        setCurious(false);
        // provoke restarts the full 300-tick window even if one is already running, unlike hit;
        // the mob turns invisible at once unless spore-revealed.
        ambush.provoke(level.getGameTime());
        setInvisible(!sporeRevealed(level.getGameTime()));
        return damaged;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Attacks through this method fail once the ambush has ended, and each successful hit on a
        // player extends the window.
        if (!ambush.hidden(level.getGameTime())) return false;
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt && target instanceof Player) ambush.hit(level.getGameTime());
        return hurt;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity target = getTargetUnchecked();
        // Drops the target when the ambush has ended, when the target is dead or in another level,
        // or when it is a creative or spectator player; clearing the last attacker and stopping
        // navigation keeps the mob from chasing on.
        if (target != null && (!ambush.hidden(level.getGameTime())
                || !target.isAlive() || target.level() != level
                || (target instanceof Player player && (player.isCreative() || player.isSpectator())))) {
            setTarget(null);
            setLastHurtByMob(null);
            getNavigation().stop();
        }
        // Invisibility is recomputed on every server AI step, so it follows the ambush deadline
        // and the spore reveal without any other call.
        setInvisible(ambush.hidden(level.getGameTime()) && !sporeRevealed(level.getGameTime()));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (group != null) output.putString("GloomanGroup", group.toString());
        // Stores remaining ticks rather than the absolute deadline, so the window resumes relative
        // to the game time at load.
        output.putInt("GloomanHiddenTicks", ambush.remaining(level().getGameTime()));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        ambush.restore(level().getGameTime(), input.getIntOr("GloomanHiddenTicks", 0));
        try {
            // A missing group falls back to the mob's own UUID, and an unparsable string is caught
            // and does the same.
            group = UUID.fromString(input.getStringOr("GloomanGroup", getUUID().toString()));
        } catch (IllegalArgumentException error) {
            group = getUUID();
        }
        setInvisible(ambush.hidden(level().getGameTime()));
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.ENDERMAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ENDERMAN_DEATH;
    }

    @Override
    public int getMaxSpawnClusterSize() {
        // Matches the three-member cap in finalizeSpawn.
        return 3;
    }
}

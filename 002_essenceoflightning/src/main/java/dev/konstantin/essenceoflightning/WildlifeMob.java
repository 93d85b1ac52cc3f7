/*
 * Base class for simple wandering mobs. It installs standard float, stroll, look and retaliation
 * goals. Each server AI step calls the subclass's `tickBehavior`. A synchronized action number and
 * action age let subclasses and clients track the current behavior. Death drops the subclass's
 * `reward` once, and a saved flag keeps it from dropping again after reload.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class WildlifeMob extends PathfinderMob {
    /**
     * Synced to clients together with `ACTION_AGE`, so both sides see the same action and how long
     * it has run.
     */
    private static final EntityDataAccessor<Integer> ACTION=SynchedEntityData.defineId(WildlifeMob.class,EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ACTION_AGE=SynchedEntityData.defineId(WildlifeMob.class,EntityDataSerializers.INT);
    /**
     * Persisted under `WildlifeRewardDropped` so a saved and reloaded mob never drops its reward
     * twice.
     */
    private boolean rewardDropped;

    protected WildlifeMob(EntityType<? extends WildlifeMob> type,Level level){super(type,level);xpReward=5;}
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder){super.defineSynchedData(builder);builder.define(ACTION,0);builder.define(ACTION_AGE,0);}
    /**
     * Subclasses return false to skip the `FloatGoal`.
     */
    protected boolean shouldFloatToSurface(){return true;}
    @Override protected void registerGoals(){if(shouldFloatToSurface())goalSelector.addGoal(0,new FloatGoal(this));goalSelector.addGoal(5,new RandomStrollGoal(this,.7));goalSelector.addGoal(6,new LookAtPlayerGoal(this,Player.class,7));goalSelector.addGoal(7,new RandomLookAroundGoal(this));targetSelector.addGoal(1,new HurtByTargetGoal(this));}
    public int action(){return entityData.get(ACTION);}
    public int actionAge(){return entityData.get(ACTION_AGE);}
    /**
     * Resets the age only when the action actually changes. Calling `action(2)` while already in
     * action 2 keeps the running age.
     */
    public void action(int value){if(value!=action()){entityData.set(ACTION,value);entityData.set(ACTION_AGE,0);}}
    /**
     * Subclasses must call this each tick for `actionAge` to grow.
     */
    protected void advanceAction(){entityData.set(ACTION_AGE,actionAge()+1);}
    /**
     * Rejects null, dead, or other-level entities, and players in creative or spectator mode. Any
     * other living entity passes.
     */
    protected boolean validTarget(LivingEntity e){return e!=null&&e.isAlive()&&e.level()==level()&&(!(e instanceof Player p)||(!p.isCreative()&&!p.isSpectator()));}
    /**
     * `atan2` gives an angle from the +X axis. Subtracting 90 turns it into entity yaw. Example: a
     * target due +Z gives 90−90 = 0. The turn per call is limited by `FireDragon.turnTowards` with
     * the given speed. Body and head then snap to the new yaw.
     */
    protected void face(LivingEntity target,float speed){Vec3 d=target.position().subtract(position());float y=(float)Math.toDegrees(Math.atan2(d.z,d.x))-90;setYRot(FireDragon.turnTowards(getYRot(),y,speed));yBodyRot=getYRot();yHeadRot=yBodyRot;}
    protected void tickHeadTurn(float speed){yBodyRot=getYRot();yHeadRot=yBodyRot;}
    /**
     * Behavior runs after the inherited AI step, on the server only.
     */
    @Override protected void customServerAiStep(ServerLevel level){super.customServerAiStep(level);tickBehavior(level);}
    public abstract void tickBehavior(ServerLevel level);
    protected abstract ItemStack reward();
    /**
     * The flag makes the reward a one-time drop regardless of who killed the mob.
     */
    @Override protected void dropCustomDeathLoot(ServerLevel level,DamageSource source,boolean killedByPlayer){if(!rewardDropped){rewardDropped=true;spawnAtLocation(level,reward());}}
    @Override protected void addAdditionalSaveData(ValueOutput output){super.addAdditionalSaveData(output);output.putBoolean("WildlifeRewardDropped",rewardDropped);}
    /**
     * After loading, the action goes back to 0, which also zeroes its age if the saved action
     * differed.
     */
    @Override protected void readAdditionalSaveData(ValueInput input){super.readAdditionalSaveData(input);rewardDropped=input.getBooleanOr("WildlifeRewardDropped",false);action(0);}
}

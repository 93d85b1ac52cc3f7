/*
 * A tameable companion dragon that grows from baby to adult size, can be saddled and ridden in
 * flight, carries an 18-slot cargo, and attacks with bites and fire or ice breath. Each tick,
 * tick() updates the banking roll and runs tickCompanion on the server, which handles growth,
 * rider breath and the attack countdown. It then turns the dragon toward its breath target,
 * resizes the hitbox and moves the five part hitboxes onto the animated rig. When nobody rides it,
 * customServerAiStep picks one behaviour per tick, in this priority: guarding, sitting, landing to
 * sleep, horn orders, defending the owner, and following on foot or by air. A rider's input goes
 * through control(), tickRidden, getRiddenInput and travel, while synced flags such as FLYING,
 * LANDING, ATTACK and BREATH drive the client animation.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class CompanionDragon extends TamableAnimal {
    /**
     * Number of ticks a hatchling needs to reach full size; sizeFraction maps 0..GROWTH_TICKS
     * linearly from BABY_SIZE to ADULT_SIZE, so 6000 ticks gives 0.7.
     */
    public static final int GROWTH_TICKS = 12000;
    public static final float BABY_SIZE = 0.6f, ADULT_SIZE = 0.8f;

    /**
     * Synced copy of grownTicks used for client sizing; tickCompanion only writes it every 20
     * ticks or on reaching full growth, so the client size grows in small steps.
     */
    private static final EntityDataAccessor<Integer> GROWTH =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.INT);
    /**
     * Always kept equal to SADDLE_KIND != 0; setSaddleKind writes both together.
     */
    private static final EntityDataAccessor<Boolean> SADDLED =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.BOOLEAN);
    /**
     * True while the dragon is heading down to sit; cleared by finishSleep, wake, or a rider's
     * sleep toggle while landing.
     */
    private static final EntityDataAccessor<Boolean> LANDING =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.BOOLEAN);
    /**
     * Attack animation countdown, decremented each server tick unless breath is held: a bite
     * starts at 35 and deals damage at 15, horn shots use 12, a commanded breath uses 35, and held
     * breath holds it at up to 24.
     */
    private static final EntityDataAccessor<Integer> ATTACK =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.INT);
    /**
     * Breath animation flag; tickCompanion clears it once ATTACK counts down to zero, unless the
     * rider is holding breath.
     */
    private static final EntityDataAccessor<Boolean> BREATH =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.BOOLEAN);
    /**
     * Saddle variant clamped to 0..3, where 0 means unsaddled; kind 2 gives access to the cargo,
     * and kind 3 allows a second passenger.
     */
    private static final EntityDataAccessor<Integer> SADDLE_KIND =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.INT);

    /**
     * Saved under DragonStorage, spilled on death, and must be empty before a kind 2 saddle can be
     * swapped.
     */
    private final SimpleContainer cargo = new SimpleContainer(18);
    /**
     * Ticks before commandAttack may start another breath; it is set to 65 on each commanded
     * breath.
     */
    private int breathCooldown;
    /**
     * Ticks of continuous rider-held breath; the first mounted shot fires at 12 and repeats every
     * 4 ticks after that.
     */
    private int heldBreathTicks;
    private boolean breathHeld;
    /**
     * Roll angle in degrees, computed on the server by updateBank and synced so the client can
     * tilt the model and rig points.
     */
    private static final EntityDataAccessor<Float> BANK =
            SynchedEntityData.defineId(CompanionDragon.class, EntityDataSerializers.FLOAT);
    /**
     * bankPrevious is last tick's roll, kept for render interpolation; bankYaw is the yaw at the
     * end of the last updateBank, used to measure the turn rate.
     */
    private float bankPrevious, bankYaw;
    /**
     * Five extra hitboxes that updateParts places on head, neck, tail and both arms; clients
     * number them after the entity's own id in recreateFromPacket.
     */
    private final CompanionDragonPart[] parts = {
            new CompanionDragonPart(this), new CompanionDragonPart(this),
            new CompanionDragonPart(this), new CompanionDragonPart(this),
            new CompanionDragonPart(this)
    };
    /**
     * inputAge counts ticks since the last rider control call; commandTicks is the remaining
     * pursuit budget for the current target; idleTicks counts down to the next idle wander or hop.
     */
    private int grownTicks, idleTicks, flightTicks, biteCooldown, inputAge, commandTicks;
    /**
     * Last seen owner hurt timestamps; an event is acted on only when the owner's timestamp
     * differs from the stored one.
     */
    private int ownerHurtStamp, ownerAttackStamp;
    /**
     * Rider climb and descent keys, reset to false if no control call arrives for more than 12
     * ticks.
     */
    private boolean ascend, descend;
    /**
     * Unridden flight goal while following the owner; null means a new one is picked.
     */
    private Vec3 destination;
    /**
     * Ground point chosen by findLandingSpot; null means none has been found yet, or none exists.
     */
    private Vec3 landingSpot;
    /**
     * Starts at -1 so the first tick always refreshes the dimensions.
     */
    private float previousSize = -1f;
    private DragonCommands.Order hornOrder = DragonCommands.Order.NONE;
    /**
     * Shared aim point from the owner's volley; it is only used while the game time is at or
     * before hornAimUntil.
     */
    private Vec3 hornAim;
    /**
     * hornAimUntil ends the shared aim; nextHornShot is the earliest game time of the next horn or
     * guard breath.
     */
    private long hornAimUntil, nextHornShot;
    private final DragonFollowTrail followTrail = new DragonFollowTrail();
    /**
     * Null means guardHome() falls back to the dragon's current block.
     */
    private BlockPos guardHome;

    public SimpleContainer cargo() {
        return cargo;
    }

    public int saddleKind() {
        return this.entityData.get(SADDLE_KIND);
    }

    public void setSaddleKind(int kind) {
        // Out-of-range kinds are pinned, for example 5 becomes 3 and -1 becomes 0.
        kind = Math.clamp(kind, 0, 3);
        this.entityData.set(SADDLE_KIND, kind);
        this.entityData.set(SADDLED, kind != 0);
    }

    public boolean breathingHeld() {
        return this.breathHeld;
    }

    public Vec3 mouthPosition() {
        // Midpoint of a HeadFront point and a Jaw point in world space, so breath starts between
        // the animated jaws.
        return rigPoint("HeadFront", 0, 1.5f, -5.1f).lerp(
                rigPoint("Jaw", 0, -0.4f, -5.5f), 0.5);
    }

    public float bank(float partialTick) {
        // Interpolates the roll between the previous tick and the synced value, for render frames
        // between ticks.
        return Mth.lerp(partialTick, this.bankPrevious, this.entityData.get(BANK));
    }

    /**
     * Only the server computes a new roll. It takes the yaw change since the last call times 6,
     * plus rider strafe times -18, clamped to ±18, and eases 18 percent toward it. For example, a
     * 2° turn with no strafe gives a target of 12, so a roll of 0 becomes 2.16. The roll is zero
     * when grounded or sitting.
     */
    public void updateBank() {
        this.bankPrevious = this.entityData.get(BANK);
        if (!level().isClientSide()) {
            float target = flying() && !isInSittingPose()
                    ? Mth.clamp(Mth.wrapDegrees(getYRot() - this.bankYaw) * 6f
                            + (getControllingPassenger() instanceof Player rider
                                    ? -rider.xxa * 18f : 0f), -18f, 18f)
                    : 0f;
            this.entityData.set(BANK, Mth.lerp(0.18f, this.bankPrevious, target));
        }
        this.bankYaw = getYRot();
    }

    /**
     * Rotates the point about the z axis by the current roll and writes the result back into the
     * same vector, which is also returned.
     */
    protected Vector3f bankPoint(Vector3f point) {
        float roll = (float) Math.toRadians(bank(1f));
        float x = point.x;
        float y = point.y;
        return point.set(x * (float) Math.cos(roll) - y * (float) Math.sin(roll),
                x * (float) Math.sin(roll) + y * (float) Math.cos(roll), point.z);
    }

    protected void endHeldBreath() {
        // Ends rider breath; the breath network is told only on the server and only if breath was
        // held or shown.
        boolean active = this.breathHeld || this.entityData.get(BREATH);
        this.breathHeld = false;
        this.heldBreathTicks = 0;
        if (active && this.level() instanceof ServerLevel) {
            DragonBreathNetwork.stop(this);
        }
        // ATTACK is reset only when BREATH was set, so a bite in progress keeps its countdown.
        if (this.entityData.get(BREATH)) {
            this.entityData.set(BREATH, false);
            this.entityData.set(ATTACK, 0);
        }
    }

    /**
     * Falls back to the dragon's current block when no home has been set.
     */
    public BlockPos guardHome() {
        return this.guardHome == null ? blockPosition() : this.guardHome;
    }

    public void setGuardHome(BlockPos position) {
        // Stores an immutable copy so a mutable position passed in cannot move the home later.
        this.guardHome = position.immutable();
    }

    public DragonCommands.Order hornOrder() {
        return this.hornOrder;
    }

    /**
     * Ignored for non-owners. Before applying the order it clears stomp, breath, target, aim and
     * movement. It copies the owner's current hurt timestamps so earlier hits are not answered.
     * WAIT lands the dragon to sleep; any other order wakes it, and ATTACK also picks a target
     * along the owner's gaze.
     */
    public void hornOrder(Player owner, DragonCommands.Order order) {
        if (!belongsTo(owner)) return;
        if (this instanceof CompanionEarthDragon earth) earth.cancelStomp();
        endHeldBreath();
        setTarget(null);
        this.commandTicks = 0;
        this.hornAim = null;
        this.getNavigation().stop();
        this.getMoveControl().setWait();
        this.setDeltaMovement(Vec3.ZERO);
        this.entityData.set(ATTACK, 0);
        this.ownerHurtStamp = owner.getLastHurtByMobTimestamp();
        this.ownerAttackStamp = owner.getLastHurtMobTimestamp();
        this.hornOrder = order;
        this.followTrail.clear();
        if (order == DragonCommands.Order.WAIT) requestSleep();
        else {
            wake();
            if (order == DragonCommands.Order.ATTACK) commandAttack(owner);
        }
    }

    /**
     * Only owners under an ATTACK order can assign a target; it grants 300 ticks of pursuit.
     */
    public void assistAttack(Player owner, LivingEntity target) {
        if (belongsTo(owner)
                && this.hornOrder == DragonCommands.Order.ATTACK && validEnemy(target)) {
            setTarget(target);
            this.commandTicks = 300;
        }
    }

    public void assistVolley(Player owner, Vec3 aim) {
        // Accepts only finite aim points within 1100 blocks of the owner; the aim stays in use for
        // 20 game ticks.
        if (belongsTo(owner) && this.hornOrder == DragonCommands.Order.ATTACK
                && aim != null && Double.isFinite(aim.lengthSqr())
                && aim.distanceToSqr(owner.position()) < 1_100.0 * 1_100.0) {
            this.hornAim = aim;
            this.hornAimUntil = level().getGameTime() + 20L;
        }
    }

    public CompanionDragon(EntityType<? extends CompanionDragon> type, Level level) {
        super(type, level);
        // Persistent and worth no experience; the custom MoveControl caps rotation at 3° per step,
        // and a lava path malus of 0 stops the pathfinder from avoiding lava.
        setPersistenceRequired();
        xpReward = 0;
        this.moveControl = new MoveControl(this) {
            @Override
            protected float rotlerp(float source, float target, float step) {
                return super.rotlerp(source, target, Math.min(step, 3f));
            }
        };
        setPathfindingMalus(PathType.LAVA, 0.0f);
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base attributes; flight speed does not use MOVEMENT_SPEED but the constant in
        // flightSpeed.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 160.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    /**
     * Left empty because all unridden behaviour runs in customServerAiStep rather than in goals.
     */
    @Override
    protected void registerGoals() {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(GROWTH, 0);
        builder.define(SADDLED, false);
        builder.define(SADDLE_KIND, 0);
        builder.define(FLYING, false);
        builder.define(LANDING, false);
        builder.define(ATTACK, 0);
        builder.define(BREATH, false);
        builder.define(BANK, 0f);
    }

    /**
     * Horizontal speed cap for ridden and formation flight; overridable for other dragon kinds.
     */
    protected double flightSpeed() { return 0.52; }

    /**
     * Vertical speed per unit of climb or descent input in ridden flight.
     */
    protected double flightRiseSpeed() { return 0.38; }

    public float sizeFraction() {
        return Mth.lerp(entityData.get(GROWTH) / (float) GROWTH_TICKS, BABY_SIZE, ADULT_SIZE);
    }

    public int growthTicks() {
        // Server-side growth counter; tickCompanion only advances it on a ServerLevel.
        return grownTicks;
    }

    public boolean saddled() {
        return entityData.get(SADDLED);
    }

    public boolean flying() {
        return entityData.get(FLYING);
    }

    public boolean landing() {
        return entityData.get(LANDING);
    }

    public void setSaddled(boolean saddled) {
        setSaddleKind(saddled ? 1 : 0);
    }

    public boolean belongsTo(Player player) {
        // False when the dragon has no owner.
        return getOwnerReference() != null && getOwnerReference().matches(player);
    }

    /**
     * Chosen in priority order: sitting, then breath, then a running ATTACK count, which gives the
     * bite phase since BREATH is already false there, then flying, then standing.
     */
    public FireDragonFight.Phase animationPhase() {
        return isInSittingPose() ? FireDragonFight.Phase.SLEEPING
                : entityData.get(BREATH) ? FireDragonFight.Phase.BREATHING
                        : entityData.get(ATTACK) > 0 ? entityData.get(BREATH)
                                ? FireDragonFight.Phase.FIRECHARGE : FireDragonFight.Phase.BITE
                                : flying() ? FireDragonFight.Phase.FLYING
                                        : FireDragonFight.Phase.FIGHTING;
    }

    public int animationTicks() {
        // While breathing it returns ATTACK directly; during a bite it returns ticks elapsed since
        // 35, so ATTACK 15 gives 20; otherwise it uses tickCount.
        return entityData.get(BREATH) ? entityData.get(ATTACK)
                : entityData.get(ATTACK) > 0 ? 35 - entityData.get(ATTACK) : tickCount;
    }

    /**
     * Gravity is switched off for flight, and the flight duration counter restarts on each
     * touchdown.
     */
    protected void setFlying(boolean flying) {
        entityData.set(FLYING, flying);
        setNoGravity(flying);
        if (!flying) flightTicks = 0;
    }

    public void control(Player rider, boolean ascending, boolean descending,
            boolean sleeping, boolean breathing) {
        control(rider, ascending, descending, sleeping, breathing, false);
    }

    /**
     * Does nothing unless the rider is aboard and the dragon is saddled. Any passenger may
     * dismount; if that passenger was steering, its keys and breath are cleared first. Other input
     * is accepted only from the owner who is steering. It resets inputAge so the keys stay live
     * for 12 more ticks.
     */
    public void control(Player rider, boolean ascending, boolean descending,
            boolean sleeping, boolean breathing, boolean dismounting) {
        if (!hasPassenger(rider) || !saddled()) return;
        if (dismounting) {
            if (getControllingPassenger() == rider) {
                ascend = descend = false;
                endHeldBreath();
            }
            rider.stopRiding();
            return;
        }
        if (!belongsTo(rider) || getControllingPassenger() != rider) return;
        ascend = ascending;
        descend = descending;
        inputAge = 0;
        // Sleep input toggles: during landing it cancels the descent, otherwise it starts one.
        if (sleeping) {
            if (landing()) {
                entityData.set(LANDING, false);
                landingSpot = null;
            } else requestSleep();
        }
        // Breath is refused while landing, sleeping or sitting, and for an earth dragon while its
        // stomp is busy.
        breathHeld = breathing && !landing() && !sleeping && !isInSittingPose()
                && (!(this instanceof CompanionEarthDragon earth)
                        || !earth.stompState().busy());
        if (breathHeld) {
            entityData.set(BREATH, true);
            setTarget(null);
        } else endHeldBreath();
    }

    /**
     * Sets LANDING and picks a spot. A grounded dragon sits at once; an airborne one descends
     * through land or landingInput, and a rider is told when no spot was found.
     */
    public void requestSleep() {
        if (this instanceof CompanionEarthDragon earth) earth.cancelStomp();
        endHeldBreath();
        entityData.set(LANDING, true);
        setTarget(null);
        destination = null;
        landingSpot = findLandingSpot();
        getNavigation().stop();
        if (onGround() && !flying()) finishSleep();
        else if (landingSpot == null && getFirstPassenger() instanceof Player rider) {
            rider.sendOverlayMessage(Component.translatable(
                    "message.essenceoflightning.dragon_no_landing"));
        }
    }

    /**
     * Ends flight, sits, and throws off all passengers; reached when a landing dragon touches
     * ground.
     */
    private void finishSleep() {
        setFlying(false);
        entityData.set(LANDING, false);
        setOrderedToSit(true);
        setInSittingPose(true);
        getNavigation().stop();
        setDeltaMovement(Vec3.ZERO);
        setTarget(null);
        ejectPassengers();
    }

    /**
     * Clears sitting and any pending landing; idleTicks 60 delays the first idle action, and a
     * WAIT order is dropped so the dragon does not go straight back to sleep.
     */
    public void wake() {
        setOrderedToSit(false);
        setInSittingPose(false);
        entityData.set(LANDING, false);
        this.destination = null;
        this.landingSpot = null;
        this.idleTicks = 60;
        if (hornOrder == DragonCommands.Order.WAIT) hornOrder = DragonCommands.Order.NONE;
    }

    @Override
    public boolean canAddPassenger(Entity passenger) {
        // The first passenger must be the owner. A second is allowed only with saddle kind 3 while
        // exactly one is aboard, and only if the newcomer is the owner or someone is already
        // steering.
        return passenger instanceof Player rider && saddled() && !isRemoved()
                && (getPassengers().isEmpty() ? belongsTo(rider)
                : saddleKind() == 3
                        && getPassengers().size() == 1
                        && (belongsTo(rider) || getControllingPassenger() != null));
    }

    @Override
    public LivingEntity getControllingPassenger() {
        // Only a passenger who owns the dragon steers; other passengers ride along without
        // control.
        return saddled() ? (LivingEntity) getPassengers().stream()
                .filter(entity -> entity instanceof Player rider && belongsTo(rider))
                .findFirst().orElse(null) : null;
    }

    @Override
    protected void tickRidden(Player player, Vec3 input) {
        super.tickRidden(player, input);
        getNavigation().stop();
        getMoveControl().setWait();
        if (!landing()) {
            setYRot(FireDragon.turnTowards(getYRot(), player.getYRot(), 3f));
            yBodyRot = getYRot();
            yHeadRot = yBodyRot + Mth.clamp(
                    Mth.wrapDegrees(player.getYRot() - yBodyRot), -38f, 38f);
            setXRot(player.getXRot() * 0.35f);
            if (ascend) setFlying(true);
            else if (descend && onGround()) setFlying(false);
        }
        // Prevents fall damage from building up while a rider is aboard in the air.
        if (flying()) resetFallDistance();
    }

    @Override
    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        if (landing()) return landingInput();
        return new Vec3(player.xxa * 0.6, (ascend ? 1.0 : 0.0) - (descend ? 1.0 : 0.0),
                player.zza < 0 ? player.zza * 0.35 : player.zza);
    }

    @Override
    protected float getRiddenSpeed(Player player) {
        // Fixed ground riding speed.
        return 0.14f;
    }

    @Override
    public void travel(Vec3 input) {
        if (isInSittingPose()) {
            if (this.canSimulateMovement()) {
                this.setDeltaMovement(new Vec3(0, getDeltaMovement().y, 0));
                super.travel(Vec3.ZERO);
            }
            return;
        }
        if (!flying()) {
            super.travel(input);
            return;
        }
        if (!this.canSimulateMovement()) return;
        Vec3 current = getDeltaMovement();
        if (getControllingPassenger() instanceof Player) {
            double yaw = Math.toRadians(getYRot());
            double speed = flightSpeed();
            Vec3 wanted = new Vec3(
                    (input.x * Math.cos(yaw) - input.z * Math.sin(yaw)) * speed,
                    input.y * flightRiseSpeed(),
                    (input.z * Math.cos(yaw) + input.x * Math.sin(yaw)) * speed);
            current = DragonFlightMotion.ridden(
                    current, getYRot(), input, flightSpeed(), flightRiseSpeed());
            // When blocked by a wall, it replaces the motion with a climb of at least 0.16, but
            // only if the box above is clear.
            if (this.horizontalCollision && !landing()) {
                Vec3 lifted = new Vec3(0, Math.max(0.16, current.y), 0);
                if (level().noCollision(this, getBoundingBox().move(lifted))) current = lifted;
            }
        }
        move(MoverType.SELF, current);
        // This 0.94 drag is what followHornOwner divides back out before blending.
        setDeltaMovement(current.scale(0.94));
        resetFallDistance();
        // Touching ground while landing or descending ends flight, server side only, unless climb
        // is held.
        if (onGround() && (landing() || descend) && !ascend && !level().isClientSide())
            setFlying(false);
    }

    @Override
    protected void tickHeadTurn(float bodyRotation) {
        yBodyRot = getYRot();
        yHeadRot = yBodyRot + Mth.clamp(Mth.wrapDegrees(yHeadRot - yBodyRot), -38f, 38f);
    }

    @Override
    public void tick() {
        super.tick();
        updateBank();
        if (level() instanceof ServerLevel serverLevel) tickCompanion(serverLevel);
        // Breath facing priority is the rider's gaze 48 blocks out, then a live shared horn aim,
        // then the current valid target.
        if (!level().isClientSide() && entityData.get(BREATH)) {
            if (this.breathHeld && getControllingPassenger() instanceof Player rider) {
                DragonAim.face(this,
                        rider.getEyePosition().add(rider.getLookAngle().scale(48)));
            } else if (hornAim != null && hornAimUntil >= level().getGameTime()) {
                DragonAim.face(this, hornAim);
            } else if (validEnemy(getTargetUnchecked())) {
                DragonAim.face(this, getTargetUnchecked().getEyePosition());
            }
        }
        // Reapplied every tick so gravity matches the synced FLYING flag on both sides.
        setNoGravity(flying());
        // Dimensions are recomputed only when the size changes, which happens at most once per
        // GROWTH sync.
        if (previousSize != sizeFraction()) {
            previousSize = sizeFraction();
            refreshDimensions();
        }
        updateParts();
    }

    /**
     * Growth advances one tick at a time up to GROWTH_TICKS; once full, the advancement hook runs
     * every 20 ticks. More than 12 ticks without control input drops the rider's keys and held
     * breath.
     */
    void tickCompanion(ServerLevel level) {
        if (grownTicks < GROWTH_TICKS) {
            grownTicks++;
            if (tickCount % 20 == 0 || grownTicks == GROWTH_TICKS) {
                entityData.set(GROWTH, grownTicks);
            }
        }
        if (grownTicks >= GROWTH_TICKS && tickCount % 20 == 0) ModAdvancements.raised(this);
        if (++inputAge > 12) {
            ascend = descend = false;
            if (breathHeld) endHeldBreath();
        }
        // Held breath stops if the dragon dies, lands, sits, or loses its steering rider.
        // Otherwise ATTACK holds at min(24, ticks) and a shot fires at ticks 12, 16, 20 and so on.
        if (breathHeld) {
            if (!isAlive() || landing() || isInSittingPose()
                    || !(getControllingPassenger() instanceof Player rider)) {
                endHeldBreath();
            } else {
                heldBreathTicks++;
                entityData.set(BREATH, true);
                entityData.set(ATTACK, Math.min(24, heldBreathTicks));
                if (heldBreathTicks >= 12 && heldBreathTicks % 4 == 0) {
                    mountedBreath(level, rider);
                }
            }
        }
        if (breathCooldown > 0) breathCooldown--;
        // A commanded breath starts ATTACK at 35, so after 25 decrements it reaches 10 and this
        // single flame fires; ATTACK and GUARD orders use hornBreath instead.
        if (!breathHeld && hornOrder != DragonCommands.Order.ATTACK
                && hornOrder != DragonCommands.Order.GUARD
                && entityData.get(BREATH) && entityData.get(ATTACK) == 10) {
            directedFlame(level);
        }
        if (biteCooldown > 0) biteCooldown--;
        // Counts the attack animation down; together with the next line this ends a breath when
        // the count reaches zero.
        if (!breathHeld && entityData.get(ATTACK) > 0) entityData.set(ATTACK, entityData.get(ATTACK) - 1);
        if (!breathHeld && entityData.get(ATTACK) == 0 && entityData.get(BREATH)) entityData.set(BREATH, false);
        // Completes a sleep landing on any tick where the dragon is on the ground, whether ridden
        // or not.
        if (landing() && onGround()) finishSleep();
        if (isVehicle() && flying()) resetFallDistance();
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        float scale = entityData == null ? BABY_SIZE : sizeFraction();
        return EntityDimensions.scalable(2.2f * scale,
                        (entityData != null && isInSittingPose() ? 1.5f : 3.5f) * scale)
                .withEyeHeight((entityData != null && isInSittingPose() ? 1.1f : 2.6f) * scale);
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public CompanionDragonPart[] getParts() {
        return parts;
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        for (int i = 0; i < parts.length; i++) parts[i].setId(packet.getId() + i + 1);
    }

    /**
     * Builds the current animation pose and converts a point given in bone-local sixteenths into
     * world coordinates.
     */
    public Vec3 rigPoint(String boneName, float x, float y, float z) {
        var baseFrame = FireDragonRig.pose(animationPhase(), animationTicks(),
                tickCount, walkAnimation.position(1f), walkAnimation.speed(1f),
                Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(), deathTime, isInWater());
        return rigPoint(FireDragonRig.matrices(FireDragonRig.companionPose(baseFrame, animationPhase())),
                boneName, x, y, z);
    }

    /**
     * Applies the bone matrix, then the bank roll, scales by rig scale times size, flips y and z
     * into world orientation, rotates by body yaw, and adds the entity position.
     */
    private Vec3 rigPoint(Matrix4f[] matrices, String boneName, float x, float y, float z) {
        Vector3f point = matrices[FireDragonRig.INDEX.get(boneName)]
                .transformPosition(x / 16f, y / 16f, z / 16f, new Vector3f());
        point = bankPoint(point);
        double yaw = Math.toRadians(yBodyRot);
        double scale = FireDragonRig.SCALE * sizeFraction();
        double localX = point.x * scale;
        double localZ = -point.z * scale;
        return position().add(localX * Math.cos(yaw) - localZ * Math.sin(yaw),
                -point.y * scale,
                localX * Math.sin(yaw) + localZ * Math.cos(yaw));
    }

    /**
     * Poses the rig once per call and centres each part on the box of its bone; the two arm parts
     * are 1.5 times wider.
     */
    public void updateParts() {
        var baseFrame = FireDragonRig.pose(animationPhase(), animationTicks(),
                tickCount, walkAnimation.position(1f), walkAnimation.speed(1f),
                Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(), deathTime, isInWater());
        Matrix4f[] matrices = FireDragonRig.matrices(
                FireDragonRig.companionPose(baseFrame, animationPhase()));
        // One bone name per entry of parts, in the same order; the loop indexes both arrays
        // together.
        String[] boxes = {"HeadFront", "Neck1", "Tail1", "armL1", "armR1"};
        for (int i = 0; i < parts.length; i++) {
            FireDragonRig.Cube cube = FireDragonRig.CUBES.get(FireDragonRig.INDEX.get(boxes[i]));
            float[] dim = cube.dimensions();
            float[] off = cube.offset();
            Vec3 point = rigPoint(matrices, boxes[i], off[0] + dim[0] / 2,
                    off[1] + dim[1] / 2, off[2] + dim[2] / 2);
            parts[i].resize((i >= 3 ? 1.5f : 1f) * sizeFraction(), sizeFraction());
            // Stores the old position before moving, so the part's movement can be interpolated.
            parts[i].setOldPosAndRot();
            // Subtracts half the part height so the bone centre is the middle of the box, not its
            // base.
            parts[i].setPos(point.x, point.y - parts[i].getBbHeight() / 2, point.z);
        }
    }

    @Override
    protected void positionRider(Entity rider, Entity.MoveFunction setPosition) {
        if (hasPassenger(rider)) {
            // Seats passengers on the BodyUpper bone: the steering rider at z 3.5 and the other
            // passenger at z 11.5, adjusted by the rider's own attachment point.
            Vec3 seat = rigPoint("BodyUpper", 0, -2.3f,
                    getControllingPassenger() == rider ? 3.5f : 11.5f)
                    .subtract(rider.getVehicleAttachmentPoint(this));
            setPosition.accept(rider, seat.x, seat.y, seat.z);
            rider.resetFallDistance();
        }
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        for (int radius = 2; radius <= 4; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    BlockPos base = blockPosition().offset(dx, 0, dz);
                    for (int dy = 2; dy >= -2; dy--) {
                        BlockPos feet = base.above(dy);
                        if (!level().hasChunkAt(feet)
                                || !level().getBlockState(feet.below())
                                        .isFaceSturdy(level(), feet.below(), Direction.UP)
                                || level().getFluidState(feet).is(FluidTags.LAVA)) continue;
                        Vec3 dismount = Vec3.atBottomCenterOf(feet);
                        var bb = passenger.getBoundingBox()
                                .move(dismount.subtract(passenger.position()));
                        if (level().noCollision(passenger, bb)) return dismount;
                    }
                }
            }
        }
        // With no free spot, the passenger is put just above the dragon's hitbox.
        return position().add(0, getBbHeight() + 0.1, 0);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier,
            DamageSource damageSource) {
        return false;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (int slot = 0; slot < this.cargo.getContainerSize(); slot++) {
            var stack = this.cargo.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) spawnAtLocation(level, stack);
        }
        if (saddled()) {
            spawnAtLocation(level,
                    new ItemStack(DragonSaddles.item(saddleKind())));
            setSaddleKind(0);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    /**
     * Food is any item in the mod's dragon_food item tag.
     */
    public boolean isFood(ItemStack stack) {
        return stack.is(TagKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("essenceoflightning", "dragon_food")));
    }

    @Override
    public boolean canFallInLove() {
        return false;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player.getItemInHand(hand).is(EssenceOfLightning.DRAGON_HORN.get())) {
            return player.getItemInHand(hand).getItem().use(level(), player, hand);
        }
        if (!belongsTo(player)) {
            if (canAddPassenger(player) && !player.isShiftKeyDown()) {
                if (!level().isClientSide()) player.startRiding(this);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (!level().isClientSide()) {
            int kind = DragonSaddles.kind(stack);
            // A saddle item applies when unsaddled, or swaps while sneaking; a kind 2 saddle with
            // cargo, or a rider still steering, blocks the swap with a message.
            if (kind != 0 && (!saddled() || player.isShiftKeyDown())) {
                if (saddleKind() == 2 && !cargo.isEmpty()) {
                    player.sendOverlayMessage(Component.translatable(
                            "message.essenceoflightning.dragon_empty_cargo"));
                    return InteractionResult.SUCCESS;
                }
                if (getControllingPassenger() instanceof Player) {
                    player.sendOverlayMessage(Component.translatable(
                            "message.essenceoflightning.dragon_dismount_change"));
                    return InteractionResult.SUCCESS;
                }
                int old = saddleKind();
                setSaddleKind(kind);
                stack.consume(1, player);
                // The replaced saddle goes to the owner's inventory, or is dropped when the
                // inventory is full.
                if (old != 0) {
                    ItemStack returned = new ItemStack(DragonSaddles.item(old));
                    if (!player.getInventory().add(returned)) player.drop(returned, false, Prediction.PREDICTED);
                }
                playSound(SoundEvents.HORSE_SADDLE.value(), 1f, 1f);
                return InteractionResult.SUCCESS;
            }
            if (player.isShiftKeyDown() && saddleKind() == 2) {
                DragonSaddles.open(player, this);
                return InteractionResult.SUCCESS;
            }
            if (isFood(stack)) {
                // Food is consumed only if the dragon is hurt or still growing; each item heals 8
                // and adds 1200 growth ticks, so ten feedings take a hatchling to full size.
                if (getHealth() < getMaxHealth() || grownTicks < GROWTH_TICKS) {
                    heal(8f);
                    // Capped at full growth, so 11500 becomes 12000 rather than 12700.
                    grownTicks = Math.min(GROWTH_TICKS, grownTicks + 1200);
                    entityData.set(GROWTH, grownTicks);
                    stack.consume(1, player);
                    ((ServerLevel) level()).sendParticles(ParticleTypes.HEART,
                            getX(), getY() + getBbHeight(), getZ(), 5, 0.5, 0.3, 0.5, 0.02);
                }
                return InteractionResult.SUCCESS;
            }
            // Riding wakes the dragon first so a sitting dragon can move; sneaking without a
            // matching action does nothing.
            if (saddled() && !player.isShiftKeyDown()) {
                wake();
                player.startRiding(this);
                player.sendOverlayMessage(Component.translatable(
                        "message.essenceoflightning.dragon_mounted"));
            } else if (!saddled()) {
                player.sendOverlayMessage(Component.translatable(
                        "message.essenceoflightning.dragon_needs_saddle"));
            }
        }
        return InteractionResult.SUCCESS;
    }

    public boolean isFlyingVehicle() {
        return true;
    }

    public boolean showVehicleHealth() {
        return false;
    }

    protected int idleFlightChance() {
        // Idle actions take off with a 1 in this number chance, so 3 gives about a third of the
        // time.
        return 3;
    }

    public boolean iceElement() {
        return this instanceof CompanionIceDragon;
    }

    /**
     * Traces once from the rider's eyes along their look to find the aim point, then again from
     * the mouth toward that point, so terrain in front of the dragon stops the breath. The aim is
     * shared with the owner's other dragons through volley. Ice deals 8 and freezes, while fire
     * deals 10 and ignites for 3 seconds unless GloomRules is active.
     */
    protected void mountedBreath(ServerLevel level, Player rider) {
        var line = DragonBreathTrace.cast(rider, rider.getEyePosition(),
                rider.getLookAngle(), this::validEnemy);
        DragonAim.face(this, line.end());
        Vec3 mouth = mouthPosition();
        var body = DragonBreathTrace.cast(this, mouth,
                line.end().subtract(mouth), this::validEnemy);
        DragonCommands.volley(rider, this, line.end());
        DragonBreathNetwork.show(this, mouth, body.end(), iceElement());
        var hit = body.target();
        if (hit != null && hit.hurtServer(level,
                iceElement() ? this.damageSources().mobProjectile(this, this)
                        : DragonDamage.fireBreath(this), iceElement() ? 8f : 10f)) {
            if (iceElement()) StaffFreeze.freeze(hit, 10);
            else if (!GloomRules.active(level)) hit.igniteForSeconds(3f);
        }
    }

    /**
     * Needs a valid target in line of sight; it always deals fire damage and shows fire particles
     * along the traced beam.
     */
    protected void directedFlame(ServerLevel level) {
        LivingEntity target = getTargetUnchecked();
        if (!validEnemy(target) || !hasLineOfSight(target)) return;
        DragonAim.face(this, target.getEyePosition());
        Vec3 mouth = mouthPosition();
        var hit = DragonBreathTrace.cast(this, mouth,
                target.getEyePosition().subtract(mouth), this::validEnemy);
        DragonBreathNetwork.show(this, mouth, hit.end(), false);
        DragonBreathTrace.particles(level, ParticleTypes.FLAME, mouth, hit.end(), 4, 0.025);
        var living = hit.target();
        if (living != null && living.hurtServer(level, DragonDamage.fireBreath(this), 10f)
                && !GloomRules.active(level)) living.igniteForSeconds(3f);
    }

    protected boolean validEnemy(LivingEntity candidate) {
        // Null or dead candidates are rejected, as are the dragon itself, its owner, players,
        // owned pets with an owner, other companion dragons, and allies; callers also rely on this
        // as their null check.
        return candidate != null && candidate.isAlive()
                && candidate != this && candidate != getOwner()
                && !(candidate instanceof Player)
                && (!(candidate instanceof OwnableEntity owned)
                        || owned.getOwner() == null)
                && !(candidate instanceof CompanionDragon)
                && !isAlliedTo(candidate);
    }

    /**
     * Same damage and effects as mountedBreath, but aimed at a given point from the mouth.
     */
    protected void hornBreath(ServerLevel level, Vec3 aim) {
        DragonAim.face(this, aim);
        Vec3 mouth = mouthPosition();
        var hit = DragonBreathTrace.cast(this, mouth,
                aim.subtract(mouth), this::validEnemy);
        DragonBreathNetwork.show(this, mouth, hit.end(), iceElement());
        var living = hit.target();
        if (living != null && living.hurtServer(level,
                iceElement() ? this.damageSources().mobProjectile(this, this)
                        : DragonDamage.fireBreath(this), iceElement() ? 8f : 10f)) {
            if (iceElement()) StaffFreeze.freeze(living, 10);
            else if (!GloomRules.active(level)) living.igniteForSeconds(3f);
        }
    }

    /**
     * Casts a 32-block ray from the owner's eyes; the terrain hit distance is the starting limit,
     * and the enemy whose slightly enlarged box the ray enters nearest wins. A valid pick gives
     * 300 ticks of pursuit, and if the cooldown has expired it starts a breath of ATTACK 35.
     */
    public void commandAttack(Player player) {
        var eye = player.getEyePosition();
        var end = eye.add(player.getLookAngle().scale(32));
        double terrain = eye.distanceTo(level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).getLocation());
        LivingEntity target = null;
        double best = terrain;
        for (var candidate : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(eye, end).inflate(1.5), this::validEnemy)) {
            var hit = candidate.getBoundingBox().inflate(0.4).clip(eye, end);
            if (hit.isPresent() && hit.get().distanceTo(eye) < best) {
                best = hit.get().distanceTo(eye);
                target = candidate;
            }
        }
        if (target != null) {
            setTarget(target);
            commandTicks = 300;
            if (breathCooldown <= 0) {
                breathCooldown = 65;
                entityData.set(BREATH, true);
                entityData.set(ATTACK, 35);
            }
            player.sendOverlayMessage(Component.translatable(
                    "message.essenceoflightning.dragon_attack", target.getName()));
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (isVehicle()) return;
        if (hornOrder == DragonCommands.Order.GUARD) {
            tickGuard(level);
            return;
        }
        if (isOrderedToSit()) {
            getNavigation().stop();
            setTarget(null);
            return;
        }
        if (landing()) {
            land();
            return;
        }
        LivingEntity owner = getOwner();
        // Without a reachable, living, non-spectator owner, it drops its target and lands or
        // stands still.
        if (owner == null || owner.level() != level || !owner.isAlive() || owner.isSpectator()) {
            setTarget(null);
            if (flying()) land();
            else getNavigation().stop();
            return;
        }
        if (tickHornOrder(level, owner)) return;
        // A new hurt or attack timestamp makes the attacker, or the owner's victim, the target for
        // 300 ticks.
        if (owner.getLastHurtByMobTimestamp() != ownerHurtStamp) {
            ownerHurtStamp = owner.getLastHurtByMobTimestamp();
            if (validEnemy(owner.getLastHurtByMob())) {
                setTarget(owner.getLastHurtByMob());
                commandTicks = 300;
            }
        }
        if (owner.getLastHurtMobTimestamp() != ownerAttackStamp) {
            ownerAttackStamp = owner.getLastHurtMobTimestamp();
            if (validEnemy(owner.getLastHurtMob())) {
                setTarget(owner.getLastHurtMob());
                commandTicks = 300;
            }
        }
        LivingEntity pursued = getTargetUnchecked();
        // The target is dropped if it becomes invalid, if the 300-tick budget runs out, or if it
        // moves more than 32 blocks from the owner.
        if (pursued != null && (!validEnemy(pursued) || --commandTicks <= 0
                || pursued.distanceToSqr(owner) > 32 * 32)) {
            setTarget(null);
            pursued = null;
        }
        if (pursued != null) {
            if (this instanceof CompanionEarthDragon earth) {
                if (distanceToSqr(pursued) < 8 * 8 && !flying()) earth.requestStomp();
            }
            // Pursuit is done on foot, so flight ends first.
            if (flying()) setFlying(false);
            getNavigation().moveTo(pursued, 1.15);
            // Bite reach is 3 times size plus the target's width; an adult at 0.8 against a
            // 0.6-wide mob gives 3.0, so the check is against 9.
            if (distanceToSqr(pursued) < Math.pow(3 * sizeFraction()
                    + pursued.getBbWidth(), 2) && hasLineOfSight(pursued) && biteCooldown <= 0) {
                entityData.set(BREATH, false);
                entityData.set(ATTACK, 35);
                biteCooldown = 50;
            }
            // Damage lands when the bite countdown reaches 15, which is 20 ticks after it began,
            // and only if the target is still within 4 blocks and visible.
            if (!entityData.get(BREATH) && entityData.get(ATTACK) == 35 - 20
                    && hasLineOfSight(pursued) && distanceToSqr(pursued) < 16) {
                pursued.hurtServer(level, damageSources().mobAttack(this), 8f);
            }
            return;
        }
        double distance = distanceToSqr(owner);
        // Once per second, when more than 48 blocks from the owner, it tries 12 random cells in an
        // 11 by 11 square 2 blocks above the owner and teleports into the first that is loaded and
        // free. It returns even if no cell worked.
        if (distance > 48 * 48 && tickCount % 20 == 0) {
            for (int attempt = 0; attempt < 12; attempt++) {
                BlockPos point = owner.blockPosition().offset(
                        random.nextInt(11) - 5, 2, random.nextInt(11) - 5);
                if (!level.hasChunkAt(point) ||
                        !level.noCollision(this, getBoundingBox().move(
                                Vec3.atBottomCenterOf(point).subtract(position())))) continue;
                snapTo(Vec3.atBottomCenterOf(point), getYRot(), 0f);
                setFlying(true);
                destination = null;
                break;
            }
            return;
        }
        // More than 20 blocks away it heads 3 blocks above the owner. Otherwise it circles at
        // radius 7 and 3 to 6 blocks up, picking a new point once within 2 blocks. After 180 ticks
        // of flight near the owner it lands.
        if (flying()) {
            flightTicks++;
            if (distance > 20 * 20) destination = owner.position().add(0, 3, 0);
            else if (destination == null || position().distanceToSqr(destination) < 4) {
                double angle = random.nextDouble() * Math.PI * 2;
                destination = owner.position().add(Math.cos(angle) * 7,
                        3 + random.nextDouble() * 3, Math.sin(angle) * 7);
            }
            if (flightTicks > 180 && distance < 20 * 20) {
                land();
                return;
            }
            flyTo(destination, 0.22);
            return;
        }
        // Beyond 9 blocks it walks, but takes off if blocked, more than 3 blocks off in height, or
        // without a path.
        if (distance > 9 * 9) {
            if (horizontalCollision || Math.abs(owner.getY() - getY()) > 3
                    || !getNavigation().moveTo(owner, 1.1)) {
                setFlying(true);
                destination = owner.position().add(0, 3, 0);
            }
            return;
        }
        // Every 100 to 259 ticks it either hops into the air, when 3 blocks of headroom are clear,
        // or wanders to a spot within 6 blocks of the owner.
        if (--idleTicks <= 0) {
            idleTicks = 100 + random.nextInt(160);
            if (random.nextInt(idleFlightChance()) == 0
                    && level.noCollision(this,
                            getBoundingBox().move(0, 3, 0))) {
                setFlying(true);
                destination = owner.position()
                        .add(random.nextInt(13) - 6, 4, random.nextInt(13) - 6);
            } else {
                Vec3 spot = owner.position().add(random.nextInt(13) - 6, 0,
                        random.nextInt(13) - 6);
                getNavigation().moveTo(spot.x, spot.y, spot.z, 0.7);
            }
        }
    }

    /**
     * Turns up to 2° per tick toward the target's horizontal direction, with atan2 minus 90
     * matching the game's yaw convention. Speed comes from DragonFlightMotion.cruise. A wall
     * collision turns the velocity into a climb of at least 0.18, and motion into an unloaded
     * chunk is zeroed.
     */
    protected void flyTo(Vec3 target, double speed) {
        getNavigation().stop();
        getMoveControl().setWait();
        Vec3 offset = target.subtract(position());
        if (offset.horizontalDistanceSqr() > 0.25) {
            float wanted = (float) Math.toDegrees(Math.atan2(offset.z, offset.x)) - 90f;
            setYRot(FireDragon.turnTowards(getYRot(), wanted, 2f));
            yBodyRot = getYRot();
        }
        Vec3 velocity = DragonFlightMotion.cruise(
                getDeltaMovement(), getYRot(), offset, speed, 0.16);
        if (horizontalCollision) {
            velocity = new Vec3(0, Math.max(0.18, velocity.y), 0);
        }
        if (!level().hasChunkAt(BlockPos.containing(position().add(velocity)))) {
            velocity = Vec3.ZERO;
        }
        setDeltaMovement(velocity);
    }

    /**
     * Formation slots are refreshed every 20 ticks, or when none is set, from the owner's unridden
     * dragons under FOLLOW or ATTACK, sorted by UUID so each keeps a stable index. The trail
     * sample is taken off the owner's root vehicle, passing 3.0 on foot or 1.5 when the owner
     * rides something.
     */
    void followHornOwner(ServerLevel level, LivingEntity owner) {
        setFlying(true);
        getNavigation().stop();
        getMoveControl().setWait();
        if (owner instanceof Player player && (tickCount % 20 == 0
                || !followTrail.hasFormation())) {
            var wing = DragonCommands.owned(player).stream()
                    .filter(dragon -> !dragon.isVehicle()
                            && (dragon.hornOrder() == DragonCommands.Order.FOLLOW
                                    || dragon.hornOrder() == DragonCommands.Order.ATTACK))
                    .sorted(Comparator.comparing(Entity::getUUID))
                    .toList();
            followTrail.formation(Math.max(0, wing.indexOf(this)),
                    Math.max(1, wing.size()));
        }
        var follow = followTrail.sample(owner.getRootVehicle(), tickCount,
                owner.getRootVehicle() == owner ? 3.0 : 1.5);
        double speed = flightSpeed();
        // Matches the trail point's motion and closes 12 percent of the gap each tick, climbs 0.25
        // when blocked, and is capped at flightSpeed.
        Vec3 wanted = follow.motion().add(
                follow.position().subtract(position()).scale(0.12));
        if (horizontalCollision) wanted = wanted.add(0, 0.25, 0);
        if (wanted.length() > speed) wanted = wanted.normalize().scale(speed);
        // undo the per-tick flight drag applied in travel before blending
        Vec3 desired = getDeltaMovement().scale(1.0 / 0.94)
                .lerp(wanted, 0.22);
        if (desired.length() > speed) {
            desired = desired.normalize().scale(speed);
        }
        setDeltaMovement(desired);
        resetFallDistance();
        // Yaw is only updated for clear horizontal motion, so hovering does not spin the dragon.
        if (wanted.horizontalDistanceSqr() > 0.01) {
            setYRot(FireDragon.turnTowards(getYRot(),
                    (float) Math.toDegrees(Math.atan2(wanted.z, wanted.x)) - 90f, 3f));
            yBodyRot = getYRot();
        }
    }

    /**
     * Returns true when a horn order handled this tick, so customServerAiStep skips its normal
     * following and combat.
     */
    private boolean tickHornOrder(ServerLevel level, LivingEntity owner) {
        if (hornOrder == DragonCommands.Order.FOLLOW) {
            setTarget(null);
            followHornOwner(level, owner);
            return true;
        }
        if (hornOrder != DragonCommands.Order.ATTACK) return false;
        // Each new hit by the owner assigns the victim as the target through assistAttack.
        if (owner.getLastHurtMobTimestamp() != ownerAttackStamp) {
            ownerAttackStamp = owner.getLastHurtMobTimestamp();
            if (owner instanceof Player player) {
                assistAttack(player, owner.getLastHurtMob());
            }
        }
        LivingEntity target = getTargetUnchecked();
        // Targets more than 128 blocks from the owner are abandoned.
        if (!validEnemy(target) || target.distanceToSqr(owner) > 128 * 128) {
            setTarget(null);
            target = null;
        }
        // A live shared volley aim overrides the dragon's own target, and the dragon holds
        // formation while firing at it.
        boolean shared = hornAim != null && level.getGameTime() <= hornAimUntil;
        if (target == null && !shared) {
            followHornOwner(level, owner);
            return true;
        }
        if (!shared && this instanceof CompanionEarthDragon earth) {
            if (distanceToSqr(target) < 8 * 8 && !flying()) earth.requestStomp();
        }
        Vec3 aim = shared ? hornAim : target.getEyePosition();
        if (shared) followHornOwner(level, owner);
        else if (position().distanceToSqr(aim) > 12 * 12) {
            setFlying(true);
            flyTo(aim.add(0.0, 4.0, 0.0),
                    Math.max(0.45, owner.getRootVehicle().getDeltaMovement().length() + 0.25));
        } else {
            getNavigation().stop();
            getMoveControl().setWait();
            setDeltaMovement(getDeltaMovement().scale(0.8));
        }
        // The yaw is taken from mouth to aim, not from body to aim, so the breath line points at
        // the target.
        Vec3 muzzle = aim.subtract(mouthPosition());
        float wanted = (float) Math.toDegrees(Math.atan2(muzzle.z, muzzle.x)) - 90f;
        setYRot(FireDragon.turnTowards(getYRot(), wanted, 3f));
        yBodyRot = getYRot();
        yHeadRot = yBodyRot + Mth.clamp(Mth.wrapDegrees(wanted - yBodyRot), -38f, 38f);
        // Fires every 12 ticks: always for a shared aim, and for its own target only within 96
        // blocks.
        if (level.getGameTime() >= nextHornShot
                && (shared || position().distanceToSqr(aim) < 96 * 96)) {
            nextHornShot = level.getGameTime() + 12L;
            entityData.set(BREATH, true);
            entityData.set(ATTACK, 12);
            hornBreath(level, aim);
        }
        return true;
    }

    /**
     * Defends a 24-block radius around the home. With no target it picks the nearest valid
     * monster, a mob targeting this dragon, or its last attacker. Breath fires every 16 ticks with
     * line of sight. When idle it returns to within 6 blocks on foot, or 7 in flight, and lands
     * there.
     */
    void tickGuard(ServerLevel level) {
        Vec3 center = Vec3.atBottomCenterOf(guardHome());
        LivingEntity target = getTargetUnchecked();
        if (!validEnemy(target) || target.position().distanceToSqr(center) > 24 * 24) {
            setTarget(null);
            target = null;
        }
        if (target == null) {
            target = level.getEntitiesOfClass(LivingEntity.class,
                            new AABB(guardHome()).inflate(24),
                            entity -> validEnemy(entity)
                                    && entity.position().distanceToSqr(center) <= 24 * 24
                                    && (entity.getType().getCategory() == MobCategory.MONSTER
                                            || entity instanceof Mob mob
                                                    && mob.getTargetUnchecked() == this
                                            || entity == getLastHurtByMob()))
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr))
                    .orElse(null);
            setTarget(target);
        }
        if (target != null) {
            if (this instanceof CompanionEarthDragon earth
                    && distanceToSqr(target) < 8 * 8 && !flying()) earth.requestStomp();
            Vec3 aim = target.getEyePosition();
            if (distanceToSqr(target) > 12 * 12) {
                if (flying()) flyTo(aim.add(0, 3, 0), 0.4);
                else getNavigation().moveTo(target, 1.1);
            } else getNavigation().stop();
            if (level.getGameTime() >= nextHornShot && hasLineOfSight(target)) {
                nextHornShot = level.getGameTime() + 16L;
                entityData.set(BREATH, true);
                entityData.set(ATTACK, 12);
                hornBreath(level, aim);
            }
            return;
        }
        if (flying()) {
            if (position().distanceToSqr(center) > 7 * 7) flyTo(center.add(0, 3, 0), 0.4);
            else land();
            return;
        }
        if (position().distanceToSqr(center) > 6 * 6) {
            if (horizontalCollision || Math.abs(getY() - center.y) > 3
                    || !getNavigation().moveTo(center.x, center.y, center.z, 1.1)) {
                setFlying(true);
                flyTo(center.add(0, 3, 0), 0.4);
            }
        } else {
            getNavigation().stop();
            getMoveControl().setWait();
            setDeltaMovement(getDeltaMovement().multiply(0.7, 1, 0.7));
        }
    }

    /**
     * Searches rings stepped by 2 out to radius 12, checking only each ring's edge, and scans
     * downward up to 256 blocks or to the world bottom. A column stops at an unloaded chunk. A
     * valid spot needs a sturdy top face, no fluid at the feet, and room for the current box, and
     * the result is the bottom centre of the feet block.
     */
    protected Vec3 findLandingSpot() {
        BlockPos origin = blockPosition();
        for (int radius = 0; radius <= 12; radius += 2) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    for (int drop = 0; drop <= Math.min(256,
                            Math.max(0, origin.getY() - level().getMinY())); drop++) {
                        BlockPos ground = origin.offset(dx, -drop, dz);
                        BlockPos feet = ground.above();
                        if (!level().hasChunkAt(ground)) break;
                        if (!level().getBlockState(ground)
                                .isFaceSturdy(level(), ground, Direction.UP)
                                || !level().getFluidState(feet).isEmpty()) continue;
                        Vec3 landing = Vec3.atBottomCenterOf(feet);
                        if (level().noCollision(this,
                                getDimensions(getPose()).makeBoundingBox(landing))) return landing;
                    }
                }
            }
        }
        return null;
    }

    private Vec3 landingInput() {
        // A missing spot is searched for every tick on the client but only every 20 ticks on the
        // server.
        if (landingSpot == null && (level().isClientSide() || tickCount % 20 == 0)) {
            landingSpot = findLandingSpot();
        }
        if (landingSpot == null) return Vec3.ZERO;
        Vec3 offset = landingSpot.subtract(position());
        double yaw = Math.toRadians(getYRot());
        // The horizontal offset is scaled by 0.16 and clamped to ±0.35, then rotated into the
        // dragon's yaw frame.
        double horizontalX = Mth.clamp(offset.x * 0.16, -0.35, 0.35);
        double horizontalZ = Mth.clamp(offset.z * 0.16, -0.35, 0.35);
        double forward = horizontalX * Math.cos(yaw) + horizontalZ * Math.sin(yaw);
        double strafe = horizontalZ * Math.cos(yaw) - horizontalX * Math.sin(yaw);
        // Within 2 blocks horizontally it sinks at -0.65; farther out, vertical is offset.y times
        // 0.08 clamped to ±0.2, so a spot 10 blocks below gives -0.2.
        double vertical = offset.horizontalDistanceSqr() < 4 ? -0.65
                : Math.max(-0.2, Mth.clamp(offset.y * 0.08, -0.2, 0.2));
        return new Vec3(forward, vertical, strafe);
    }

    /**
     * On the ground it ends flight and resets follow state, and finishes sleeping if LANDING is
     * set. In the air it re-searches every 40 ticks and slows by 0.8 while no spot is known. Once
     * within 1 block horizontally it drops at 0.6 or faster; otherwise it flies to 2 blocks above
     * the spot.
     */
    protected void land() {
        getNavigation().stop();
        setNoGravity(true);
        if (onGround()) {
            setFlying(false);
            destination = null;
            landingSpot = null;
            idleTicks = 100;
            if (landing()) finishSleep();
            return;
        }
        setFlying(true);
        if (landingSpot == null || tickCount % 40 == 0) landingSpot = findLandingSpot();
        if (landingSpot == null) {
            setDeltaMovement(getDeltaMovement().scale(0.8));
            return;
        }
        if (landingSpot.subtract(position()).horizontalDistanceSqr() < 1) {
            setDeltaMovement(DragonFlightMotion.approach(
                    getDeltaMovement(), new Vec3(0,
                            -Math.max(0.6, position().y - landingSpot.y), 0), 0.18));
        } else flyTo(landingSpot.add(0, 2, 0), 0.16);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Saddled", saddled());
        tag.putInt("DragonSaddleKind", saddleKind());
        ContainerHelper.saveAllItems(tag.child("DragonStorage"),
                this.cargo.getItems());
        tag.putInt("GrowthTicks", grownTicks);
        tag.putBoolean("LandingToSleep", landing());
        tag.putInt("HornOrder", hornOrder.ordinal());
        // The guard home is written only when one was set, so loading leaves it null otherwise.
        if (guardHome != null) tag.store("GuardHome", BlockPos.CODEC, guardHome);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        hornOrder = DragonCommands.Order.from(tag.getIntOr("HornOrder", 0));
        guardHome = tag.read("GuardHome", BlockPos.CODEC).orElse(null);
        // When DragonSaddleKind is absent, a true Saddled flag gives kind 1.
        setSaddleKind(tag.getIntOr("DragonSaddleKind",
                tag.getBooleanOr("Saddled", false) ? 1 : 0));
        ContainerHelper.loadAllItems(tag.childOrEmpty("DragonStorage"),
                this.cargo.getItems());
        // Growth is clamped to 0..GROWTH_TICKS and synced at once, so size is correct before the
        // first periodic sync.
        grownTicks = Math.max(0, Math.min(GROWTH_TICKS, tag.getIntOr("GrowthTicks", 0)));
        entityData.set(GROWTH, grownTicks);
        entityData.set(LANDING, tag.getBooleanOr("LandingToSleep", false));
        // Flight is restored for a dragon saved in the air, but a sitting dragon is grounded with
        // no pending landing.
        setFlying(!onGround() && !isOrderedToSit());
        if (isOrderedToSit()) {
            entityData.set(LANDING, false);
            setFlying(false);
        }
        setPersistenceRequired();
    }
}

/*
 * Runs a GeckoLib-animated ocean boss whose server brain, called each tick from
 * customServerAiStep, drives a six-mode state machine: idle orbiting or hunting near home, rising
 * to a hover point, firing water streams, diving under the player, spinning a whirlpool, and
 * returning home. The mode and the ticks spent in it are synced entity data, so the client
 * animation controllers and rig pose read exactly what the server set. Changing modes through
 * mode(Mode) resets that tick counter and calls WaterVortex.releaseDragon. Motion skips
 * pathfinding: moveTo blends the velocity toward a goal and travel applies it without gravity. Rig
 * matrices turn bone-local points into world positions for the mouth and the sub-parts.
 */
package dev.konstantin.essenceoflightning;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Ocean boss. It patrols the water around its arena home, rises above the
 * surface to fire water jets at the player, and then dives to spin a
 * whirlpool before rising again.
 */
public final class WaterDragon extends IceDragon implements GeoEntity {
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    /**
     * The swim pose takes priority over the mode, so a JET dragon still in water plays the swim
     * loop rather than the hover loop.
     */
    public String locomotionAnimation() {
        return swimmingPose() ? "water.swim" : mode() == Mode.JET ? "water.hover" : "water.fly";
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The second argument is the controller's transition length in ticks, which blends between
        // the swim, hover and fly loops.
        controllers.add(new AnimationController<WaterDragon>("movement", 12,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(state.animatable().locomotionAnimation()))));
        // The jet loop starts only once JET has lasted 20 ticks, the same tick the splash sound
        // plays, just before streams begin at tick 32.
        controllers.add(new AnimationController<WaterDragon>("water_attack", 5,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(state.animatable().mode() == Mode.JET
                        && state.animatable().phaseTicks() >= 20 ? "water.jet" : "water.calm"))));
    }

    public static final float HEALTH = 360.0F;
    public static final int JET_DAMAGE = 10;
    /**
     * Serves as the pursuit radius and as the vertical limit in withinEncounter; the horizontal
     * limit there, 6400, is its square.
     */
    public static final double TERRITORY = 80.0;

    public enum Mode { PATROL, RISING, JET, DIVING, WHIRL, RETURN }

    /**
     * Holds the Mode ordinal; mode() clamps it when reading.
     */
    private static final EntityDataAccessor<Integer> MODE =
            SynchedEntityData.defineId(WaterDragon.class, EntityDataSerializers.INT);
    /**
     * Counts server ticks since the last mode change and is read back through phaseTicks().
     */
    private static final EntityDataAccessor<Integer> AGE =
            SynchedEntityData.defineId(WaterDragon.class, EntityDataSerializers.INT);

    /**
     * Stays hidden until a player is engaged; viewers are added and removed as they start or stop
     * tracking the entity.
     */
    private final ServerBossEvent oceanBoss = new ServerBossEvent(UUID.randomUUID(),
            Component.translatable("entity.essenceoflightning.water_dragon"), BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS);
    /**
     * The dive target. JET clears it before diving so each dive computes a new one, and loading
     * clears it as well.
     */
    private Vec3 whirlCenter;
    /**
     * The hover point. It is cleared on entry to RISING so each rise picks a fresh point relative
     * to the current player.
     */
    private Vec3 flightAnchor;
    /**
     * Swim blend from 0 (airborne) to 1 (in water). It moves 0.055 per tick, so a full change
     * takes about 19 ticks.
     */
    private float swim = 1.0F;
    private float oldSwim = 1.0F;
    private boolean lootDropped;
    private boolean homeInitialized;
    /**
     * Game time before which a patrol bite is not allowed.
     */
    private long nextHunt;

    public WaterDragon(EntityType<? extends WaterDragon> type, Level level) {
        super(type, level);
        setNoGravity(true);
        xpReward = 100;
        setPathfindingMalus(PathType.WATER, 0.0F);
        oceanBoss.setVisible(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return FireDragon.createAttributes()
                .add(Attributes.MAX_HEALTH, HEALTH).add(Attributes.ARMOR, 5.0)
                .add(Attributes.FOLLOW_RANGE, 96.0).add(Attributes.ATTACK_DAMAGE, 14.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(MODE, Mode.PATROL.ordinal());
        builder.define(AGE, 0);
    }

    public Mode mode() {
        // The clamp keeps an out-of-range synced integer from causing an index error.
        return Mode.values()[Math.clamp(entityData.get(MODE), 0, Mode.values().length - 1)];
    }

    void mode(Mode mode) {
        // Without this early return, the repeated mode(Mode.RETURN) call each idle tick would keep
        // AGE pinned at zero.
        if (mode() == mode) return;
        WaterVortex.releaseDragon(this);
        entityData.set(MODE, mode.ordinal());
        entityData.set(AGE, 0);
        if (mode == Mode.RISING) flightAnchor = null;
    }

    public boolean swimmingPose() { return swim > 0.5F; }
    public float swimBlend(float partialTick) { return Mth.lerp(partialTick, oldSwim, swim); }
    /**
     * Pitch comes from vertical speed over horizontal speed, with horizontal speed floored at 0.1
     * and the result clamped to ±25°. For motion y=0.1 and horizontal 0.1 this is -45°, clamped to
     * -25. The pitch is zero in JET.
     */
    public float bodyPitch() {
        var motion = getDeltaMovement();
        return (float) Math.clamp(-Math.toDegrees(Math.atan2(motion.y,
                Math.max(0.1, motion.horizontalDistance()))), -25.0, 25.0) * (mode() == Mode.JET ? 0 : 1);
    }

    @Override
    public FireDragonFight.Phase renderPhase() {
        // Maps the modes onto FireDragonFight phases so that code which reads renderPhase can
        // serve this dragon.
        return mode() == Mode.JET ? FireDragonFight.Phase.SCORCH_STREAM
                : swimmingPose() ? FireDragonFight.Phase.FIGHTING : FireDragonFight.Phase.FLYING;
    }

    @Override
    public int phaseTicks() { return entityData.get(AGE); }

    @Override
    protected double pursuitRadius() { return TERRITORY; }
    @Override
    public boolean canBreatheUnderwater() { return true; }
    @Override
    public boolean canAddPassenger(Entity passenger) { return false; }

    @Override
    public boolean withinEncounter(Player player) {
        // The player must be within 80 blocks horizontally of the home block centre and within
        // TERRITORY vertically; creative and spectator players are excluded.
        return player.isAlive() && !player.isCreative() && !player.isSpectator()
                && player.level() == level()
                && player.position().subtract(Vec3.atCenterOf(arenaHome())).horizontalDistanceSqr() < 6400
                && Math.abs(player.getY() - arenaHome().getY()) < TERRITORY;
    }

    @Override
    public void setArenaHome(BlockPos pos, float yRot) {
        // Any new home also sets homeInitialized and forces PATROL.
        super.setArenaHome(pos, yRot);
        homeInitialized = true;
        mode(Mode.PATROL);
        setNoGravity(true);
    }

    @Override
    public void awaken(Player player) {
        if (!withinEncounter(player)) return;
        setTarget(player);
        // A wake-up only starts a rise from the idle modes, so an attack in progress is not
        // restarted.
        if (mode() == Mode.PATROL || mode() == Mode.RETURN) mode(Mode.RISING);
    }

    @Override
    public void disturbed(Player player) { awaken(player); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Only damage whose source entity is a player can wake or retarget the boss.
        if (hurt && source.getEntity() instanceof Player player) awaken(player);
        return hurt;
    }

    @Override
    public void travel(Vec3 input) {
        // Player input is ignored. The stored velocity is applied, then damped to 94% each tick,
        // and fall distance is cleared so landing never hurts.
        if (!canSimulateMovement()) return;
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.94));
        resetFallDistance();
    }

    private boolean water(Vec3 point) {
        // Reads false for unloaded positions instead of querying them.
        return level().hasChunkAt(BlockPos.containing(point))
                && level().getFluidState(BlockPos.containing(point)).is(FluidTags.WATER);
    }

    /**
     * Scans upward at most 80 blocks, and never within 8 of the build limit, for the first
     * non-water block and returns its y. If the start point is already out of water, its own block
     * y is returned.
     */
    private double surface(Vec3 point) {
        var probe = BlockPos.containing(point);
        for (int i = 0; i < 80 && probe.getY() + i < level().getMaxY() - 8; i++) {
            var candidate = probe.above(i);
            if (!level().hasChunkAt(candidate)) break;
            if (!level().getFluidState(candidate).is(FluidTags.WATER)) return candidate.getY();
        }
        // The fallback covers an unloaded chunk or exhausting the scan: at least home y + 16 or
        // point y + 8, capped 10 below the build limit.
        return Math.min(level().getMaxY() - 10, Math.max(arenaHome().getY() + 16, point.y + 8));
    }

    private void moveTo(Vec3 target, double speed) {
        var delta = target.subtract(position());
        // Stops within 0.2 blocks and caps speed at 12% of the remaining distance, so 2 blocks out
        // with speed 0.55 gives 0.24 per tick.
        var movement = delta.lengthSqr() < 0.04 ? Vec3.ZERO :
                delta.normalize().scale(Math.min(speed, delta.length() * 0.12));

        // JET and WHIRL strafe straight at the goal and keep their facing; the other modes steer
        // like a swimmer.
        boolean floatMode = mode() == Mode.JET || mode() == Mode.WHIRL;
        if (!floatMode && movement.horizontalDistanceSqr() > 0.001) {
            // atan2(z, x) - 90 gives Minecraft yaw, whose forward vector is (-sin, cos), as used
            // in the rebuilt vector below.
            float wantedYaw = (float) Math.toDegrees(Math.atan2(movement.z, movement.x)) - 90.0F;
            // turnTowards is given a limit of 3.0, so large heading changes span several ticks.
            setYRot(turnTowards(getYRot(), wantedYaw, 3.0F));
            yBodyRot = getYRot();
            yHeadRot = getYRot();
            double conventionalRadians = Math.toRadians(getYRot());
            // Move only along the current heading, slowed while still turning towards the wanted direction.
            double horizontalSpeed = movement.horizontalDistance()
                    * Math.max(0.12, Math.cos(Math.toRadians(Mth.wrapDegrees(wantedYaw - getYRot()))));
            movement = new Vec3(-Math.sin(conventionalRadians) * horizontalSpeed, movement.y,
                    Math.cos(conventionalRadians) * horizontalSpeed);
        }
        // On hitting a wall, adds lift so the dragon climbs over it.
        if (horizontalCollision) movement = movement.add(0, 0.14, 0);
        // Cancels the step if the next position lies in an unloaded chunk.
        if (!level().hasChunkAt(BlockPos.containing(position().add(movement)))) movement = Vec3.ZERO;
        // Velocity closes 16% (float modes) or 12% of the gap to the wanted motion per tick, which
        // smooths direction changes.
        setDeltaMovement(getDeltaMovement().lerp(movement, floatMode ? 0.16 : 0.12));
        setNoGravity(true);
    }

    // --- Server brain ---

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // A freshly spawned dragon takes its spawn block as home on its first server tick.
        if (!homeInitialized) setArenaHome(blockPosition(), getYRot());
        // Navigation and move control are silenced so that only moveTo shapes the velocity.
        getNavigation().stop();
        getMoveControl().setWait();
        entityData.set(AGE, phaseTicks() + 1);
        // Keeps the current target only while it is still a player inside the encounter.
        Player instigator = getTargetUnchecked() instanceof Player player && withinEncounter(player) ? player : null;
        // In RETURN with no instigator this stays null, so a retreating dragon does not re-acquire
        // by sight. Otherwise the nearest visible in-encounter player within 30 blocks is taken.
        Player opportunity = instigator != null || mode() == Mode.RETURN ? instigator : level.getEntitiesOfClass(Player.class,
                getBoundingBox().inflate(30),
                player -> withinEncounter(player) && hasLineOfSight(player)).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        // The bar shows only while someone is engaged, and its progress is current health over max
        // health.
        oceanBoss.setVisible(opportunity != null && isAlive());
        oceanBoss.setProgress(getHealth() / getMaxHealth());

        // With no player, the dragon drops its target, falls back to RETURN (unless already in
        // PATROL), and hands over to patrol.
        if (opportunity == null) {
            setTarget(null);
            if (mode() != Mode.PATROL) mode(Mode.RETURN);
            patrol(level);
            return;
        }
        setTarget(opportunity);
        if (mode() == Mode.PATROL || mode() == Mode.RETURN) mode(Mode.RISING);
        // The root vehicle is used, so the whirlpool centres under the player's boat or mount
        // rather than the rider.
        Entity vortexDragger = opportunity.getRootVehicle();
        // The surface is measured above the home block, not above the player.
        double seaLevel = surface(Vec3.atCenterOf(arenaHome()));

        switch (mode()) {
            case RISING -> {
                if (flightAnchor == null) {
                    // The hover point sits 20 blocks from the player on the dragon's side and 7
                    // above the surface. A zero offset normalises to zero, so it falls back to +Z.
                    var lateral = position().subtract(opportunity.position()).multiply(1, 0, 1).normalize();
                    if (lateral.lengthSqr() < 0.1) lateral = new Vec3(0, 0, 1);
                    flightAnchor = new Vec3(opportunity.getX(), seaLevel + 7, opportunity.getZ()).add(lateral.scale(20));
                }
                moveTo(flightAnchor, 0.55);
                // JET starts only when the dragon is out of water, more than 4 above the surface,
                // and has nearly finished blending out of the swim pose.
                if (!isInWater() && getY() > seaLevel + 4 && swim < 0.15F) mode(Mode.JET);
            }
            case JET -> {
                // Holds position if no hover point was set.
                if (flightAnchor == null) flightAnchor = position();
                moveTo(flightAnchor, 0.28);
                DragonAim.face(this, opportunity.getEyePosition());
                if (phaseTicks() == 20) playSound(SoundEvents.GENERIC_SPLASH, 2.0F, 0.6F);
                // Streams fire every 4 ticks from tick 32 through tick 140, which is 28 in total;
                // fireStream deals damage only at ticks 40, 60 … 140.
                if (phaseTicks() >= 30 && phaseTicks() % 4 == 0) fireStream(level, opportunity);
                if (phaseTicks() >= 140) { whirlCenter = null; mode(Mode.DIVING); }
            }
            case DIVING -> {
                if (whirlCenter == null) {
                    // The dive goes 3 below the rider, but no shallower than 6 under the surface
                    // and no deeper than home + 2. Home 40, surface 63, rider 63 gives max(42,
                    // min(60, 57)) = 57.
                    double depth = Math.max(arenaHome().getY() + 2, Math.min(vortexDragger.getY() - 3, seaLevel - 6));
                    var center = new Vec3(vortexDragger.getX(), depth, vortexDragger.getZ());
                    // If the target point is not water, the dive is abandoned and the dragon rises
                    // again.
                    if (!water(center)) { mode(Mode.RISING); break; }
                    whirlCenter = center;
                }
                moveTo(whirlCenter, 0.52);
                // Reaching within 4 blocks while in water starts WHIRL; after 100 ticks without
                // arriving, it rises again.
                if (water(position()) && distanceToSqr(whirlCenter) < 16) mode(Mode.WHIRL);
                else if (phaseTicks() > 100) mode(Mode.RISING);
            }
            case WHIRL -> {
                if (whirlCenter == null || !water(whirlCenter)) { mode(Mode.RISING); break; }
                // Circles radius 2, one block below the centre, at 0.09 rad per tick, which is
                // about 70 ticks per lap.
                moveTo(whirlCenter.add(Math.sin(tickCount * 0.09) * 2.0, -1.0, Math.cos(tickCount * 0.09) * 2.0), 0.25);
                DragonAim.face(this, opportunity.getEyePosition());
                WaterVortex.tick(this, level, whirlCenter);
                whirlpoolParticles(level, whirlCenter, seaLevel);
                // A whirl lasts 180 ticks unless its centre stops being water.
                if (phaseTicks() >= 180) mode(Mode.RISING);
            }
            default -> {}
        }
    }

    private void patrol(ServerLevel level) {
        var home = Vec3.atCenterOf(arenaHome());
        if (mode() == Mode.RETURN) {
            // The switch to PATROL makes this heal apply only if the arrival tick happens to be a
            // multiple of 20.
            moveTo(home, 0.45);
            if (distanceToSqr(home) < 9) {
                mode(Mode.PATROL);
                if (tickCount % 20 == 0) heal(1.0F);
            }
            return;
        }
        // Idle hunting targets the nearest live Drowned or fish within 22 blocks of home.
        var prey = level.getEntitiesOfClass(LivingEntity.class, new AABB(home, home).inflate(22),
                entity -> entity.isAlive() && (entity instanceof Drowned || entity instanceof AbstractFish)).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (prey != null) {
            moveTo(prey.position(), 0.36);
            // Bites within 5 blocks deal 14 damage, at most once per 20 game ticks.
            if (distanceToSqr(prey) < 25 && level.getGameTime() >= nextHunt) {
                nextHunt = level.getGameTime() + 20;
                prey.hurtServer(level, damageSources().mobAttack(this), 14.0F);
            }
            return;
        }
        double angle = tickCount * 0.012;
        // Orbits 14 blocks around home at 0.012 rad per tick, about 524 ticks per lap, bobbing ±2
        // around +2 on a slower sine.
        var station = home.add(Math.cos(angle) * 14, Math.sin(angle * 0.7) * 2 + 2, Math.sin(angle) * 14);
        moveTo(water(station) ? station : home, 0.28);
        // Idle regeneration is 1 health every 80 ticks.
        if (tickCount % 80 == 0 && getHealth() < getMaxHealth()) heal(1.0F);
    }

    @Override
    protected void fireStream(ServerLevel level, Player player) {
        DragonAim.face(this, player.getEyePosition());
        var mouth = mouthPosition();
        // The trace runs from the mouth toward the player's eyes; its end point drives both the
        // beam visual and the splash particle line.
        var hit = DragonBreathTrace.cast(this, mouth, player.getEyePosition().subtract(mouth), this::validBreathTarget);
        DragonBreathNetwork.showWater(this, mouth, hit.end());
        DragonBreathTrace.particles(level, ParticleTypes.SPLASH, mouth, hit.end(), 5, 0.06);
        var target = hit.target();
        // Damage is gated on phaseTicks being a multiple of 20, so the streams fired in between
        // only show visuals.
        if (target != null && phaseTicks() % 20 == 0) {
            target.hurtServer(level, damageSources().mobProjectile(this, this), JET_DAMAGE);
        }
    }

    void whirlpoolParticles(ServerLevel level, Vec3 center, double seaLevel) {
        // Runs on even ticks only. It places 24 points 15° apart, rotating 0.18 rad per tick, with
        // radii cycling 2.5, 3.6 and 4.7.
        if (tickCount % 2 != 0) return;
        for (int i = 0; i < 24; i++) {
            double angle = i * Math.PI / 12 + tickCount * 0.18;
            double radius = 2.5 + (i % 3) * 1.1;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, x, center.y + Math.sin(angle) * 0.5,
                    z, 1, 0.05, 0.15, 0.05, 0.02);
            // A splash ring sits just below the surface above each bubble point.
            level.sendParticles(ParticleTypes.SPLASH, x, seaLevel - 0.15, z, 1, 0.15, 0.1, 0.15, 0.02);
        }
    }

    @Override
    protected void shoot(ServerLevel level, Player player) { fireStream(level, player); }

    // --- Runtime rig ---

    private IceDragonRig.Transform[] waterPose() {
        // A partial tick of 1.0 poses the rig at the current tick's values, as server-side queries
        // need.
        return WaterDragonRig.pose(renderPhase(), phaseTicks(), tickCount,
                walkAnimation.position(1.0F), walkAnimation.speed(1.0F),
                Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(), deathTime,
                swim, bodyPitch());
    }

    @Override
    public Vec3 rigPoint(String bone, float x, float y, float z) {
        // Unknown bone names fall back to the head.
        return waterPoint(WaterDragonRig.matrices(waterPose()),
                WaterDragonRig.INDEX.containsKey(bone) ? bone : "head", x, y, z);
    }

    @Override
    public Vec3 mouthPosition() {
        // Offsets are in model pixels; waterPoint divides them by 16.
        return waterPoint(WaterDragonRig.matrices(waterPose()), "head", 0.0F, -1.0F, -41.0F);
    }

    /**
     * Maps a bone-local point through its matrix, scales it by SCALE, negates Y and Z, and rotates
     * it by body yaw about the entity position.
     */
    private Vec3 waterPoint(Matrix4f[] matrices, String bone, float x, float y, float z) {
        var local = matrices[WaterDragonRig.INDEX.get(bone)].transformPosition(
                x / 16.0F, y / 16.0F, z / 16.0F, new Vector3f());
        double yaw = Math.toRadians(yBodyRot);
        double scale = WaterDragonRig.SCALE;
        double localX = local.x * scale;
        double localZ = -local.z * scale;
        return position().add(Math.cos(yaw) * localX - Math.sin(yaw) * localZ,
                -local.y * scale,
                Math.sin(yaw) * localX + Math.cos(yaw) * localZ);
    }

    @Override
    public void updateParts() {
        // The parts array must hold at least as many entries as names, in the same order.
        if (getParts() == null) return;
        var matrices = WaterDragonRig.matrices(waterPose());
        String[] names = { "head", "neck2", "neck0", "tail0", "tail1", "tail2", "tail5", "wingL", "wingR" };
        for (int i = 0; i < names.length; i++) {
            Vec3 point = waterPoint(matrices, names[i], 0.0F, 0.0F, 0.0F);
            getParts()[i].setOldPosAndRot();
            // Part positions mark bone centres, so each part is lowered by half its height.
            getParts()[i].setPos(point.x, point.y - getParts()[i].getBbHeight() / 2, point.z);
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // entityData can be null while this runs during construction, so the airborne length of
        // 3.5 is used. The swimming length is 1.6, with eyes at 76%.
        float length = entityData == null || !swimmingPose() ? 3.5F : 1.6F;
        return EntityDimensions.scalable(2.2F, length).withEyeHeight(length * 0.76F);
    }

    void updateSwimPose() {
        // oldSwim keeps last tick's value so swimBlend can interpolate between ticks.
        oldSwim = swim;
        swim = Mth.approach(swim, isInWater() ? 1.0F : 0.0F, 0.055F);
    }

    @Override
    public void tick() {
        updateSwimPose();
        super.tick();
        setNoGravity(true);
        // Refreshes the hitbox once the swim pose has flipped and the stored height no longer
        // matches.
        if (Math.abs(getBbHeight() - getDimensions(getPose()).height()) > 0.1) refreshDimensions();
    }

    @Override public void startSeenByPlayer(ServerPlayer player) { oceanBoss.addPlayer(player); }
    @Override public void stopSeenByPlayer(ServerPlayer player) { oceanBoss.removePlayer(player); }
    @Override public void remove(RemovalReason reason) {
        // Removal releases any vortex hold and empties the boss bar.
        WaterVortex.releaseDragon(this); oceanBoss.removeAllPlayers(); super.remove(reason);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // The saved flag stops a second drop. The count is 2 plus nextInt(6), so 2 to 7 scales.
        if (lootDropped) return;
        lootDropped = true;
        spawnAtLocation(level, new ItemStack(EssenceOfLightning.WATER_DRAGON_SCALE.get(),
                2 + random.nextInt(6)));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("WaterLootDropped", lootDropped);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A loaded dragon keeps its saved home, starts in RETURN with a zero mode age, and gets a
        // fresh dive target.
        homeInitialized = true;
        lootDropped = input.getBooleanOr("WaterLootDropped", false);
        entityData.set(MODE, Mode.RETURN.ordinal());
        entityData.set(AGE, 0);
        whirlCenter = null;
        setNoGravity(true);
    }
}

/*
 * Runs a boss dragon on the server by letting a FireDragonFight state machine choose a phase and
 * an action each AI tick, then turning them into walking, flying, attacks, sounds and a boss bar.
 * Phase and phase ticks are copied into synched entity data, so clients pose the FireDragonRig
 * from the same values. The rig's bone matrices place the nine hit parts, the mouth and the attack
 * centres. A home position and yaw are kept. When no eligible player remains, the dragon walks
 * home, heals fully and sleeps. Save data keeps only the home, the yaw and whether an encounter
 * was active.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Multipart boss mob. Variant behaviour comes from instanceof checks on IceDragon, WindDragon and
 * EarthDragon, next to protected hooks such as physicalScale, damageScale, pursuitRadius and
 * flightHeight.
 */
public class FireDragon extends PathfinderMob {
	public static final float HEALTH = 400.0F;
	/**
	 * Holds the ordinal of a FireDragonFight.Phase; phase() clamps it, so an out-of-range value
	 * maps to the first or last constant.
	 */
	private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.defineId(FireDragon.class, EntityDataSerializers.INT);
	/**
	 * Mirrors fight.elapsed(); it drives the rig pose and the height growth while WAKING.
	 */
	private static final EntityDataAccessor<Integer> PHASE_TICKS = SynchedEntityData.defineId(FireDragon.class, EntityDataSerializers.INT);
	/**
	 * The only copy of the fight state; clients see it only through PHASE and PHASE_TICKS, which
	 * syncFight writes.
	 */
	private final FireDragonFight fight = new FireDragonFight();
	/**
	 * Starts hidden (see constructor); syncFight shows it only while the dragon is alive, awake
	 * and not RETURNING.
	 */
	private final ServerBossEvent boss = new ServerBossEvent(UUID.randomUUID(), Component.translatable("entity.essenceoflightning.fire_dragon"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
	/**
	 * Array order must match the bone names in updateParts, and recreateFromPacket gives the parts
	 * consecutive ids in this order.
	 */
	private final FireDragonPart[] parts = {new FireDragonPart(this, 1.0F, 0.9F), new FireDragonPart(this, 1.1F, 1.0F), new FireDragonPart(this, 1.25F, 1.1F), new FireDragonPart(this, 0.9F, 0.9F), new FireDragonPart(this, 0.8F, 0.75F), new FireDragonPart(this, 0.7F, 0.65F), new FireDragonPart(this, 0.6F, 0.5F), new FireDragonPart(this, 1.5F, 1.1F), new FireDragonPart(this, 1.5F, 1.1F)};
	/**
	 * Null until the first AI tick, the first player hit, setArenaHome or a load; arenaHome()
	 * falls back to the current block position meanwhile.
	 */
	private BlockPos home;
	/**
	 * Counts ticks spent walking home; at 200 returnHome teleports the dragon instead of walking
	 * further.
	 */
	private int returnTicks;
	/**
	 * UUID of the player held during SHAKEPREY; releasePrey always clears it.
	 */
	private UUID grabbed;
	private float homeYaw;
	/**
	 * Hover target used by flyInArena; it is rebuilt when null, after 60 ticks, or when it is more
	 * than 30 blocks (900 squared) from the player.
	 */
	private Vec3 airAnchor;
	private int airAnchorAge;

	@Override
	public boolean isMultipartEntity() {
		return true;
	}

	@Override
	public FireDragonPart[] getParts() {
		return parts;
	}

	@Override
	public void recreateFromPacket(ClientboundAddEntityPacket packet) {
		super.recreateFromPacket(packet);
		// Part ids follow the dragon's own id in array order, so with id 100 the parts become 101
		// through 109.
		for (int i = 0; i < parts.length; i++) parts[i].setId(packet.getId() + i + 1);
	}

	@Override
	public void tick() {
		super.tick();
		// Parts move after super.tick, so they follow this tick's position and rotation on both
		// sides.
		updateParts();
	}

	private FireDragonRig.Transform[] rigPose() {
		// Head yaw is passed relative to the body and wrapped into -180..180.
		return FireDragonRig.pose(renderPhase(), phaseTicks(), tickCount, walkAnimation.position(1.0F), walkAnimation.speed(1.0F),
				Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(), deathTime, isInWater());
	}

	public Vec3 rigPoint(String bone, float x, float y, float z) {
		return rigPoint(FireDragonRig.matrices(rigPose()), bone, x, y, z);
	}

	/**
	 * Converts a point given in model pixels on a bone into world space. The point is divided by
	 * 16, transformed by the bone matrix and scaled by SCALE, with y and z negated. The result is
	 * rotated about the vertical by body yaw and added to the position. Example: with yaw 90,
	 * local (1,0,0) gives dx = SCALE and dz = 0, so the world offset is (0, 0, SCALE).
	 */
	private Vec3 rigPoint(Matrix4f[] matrices, String bone, float x, float y, float z) {
		Vector3f local = matrices[FireDragonRig.INDEX.get(bone)].transformPosition(x / 16.0F, y / 16.0F, z / 16.0F, new Vector3f());
		double yaw = Math.toRadians(yBodyRot);
		double dx = local.x() * FireDragonRig.SCALE, dz = -local.z() * FireDragonRig.SCALE;
		return position().add(Math.cos(yaw) * dx - Math.sin(yaw) * dz, -local.y() * FireDragonRig.SCALE, Math.sin(yaw) * dx + Math.cos(yaw) * dz);
	}

	public void updateParts() {
		// Height changes while waking; the box is rebuilt only when it differs from the current
		// default height by more than 0.1.
		if (Math.abs(getBbHeight() - getDimensions(getPose()).height()) > 0.1F) refreshDimensions();
		// Matrices are built once and shared by all nine parts, since each rig pose call
		// recomputes the whole skeleton.
		var matrices = FireDragonRig.matrices(rigPose());
		String[] names = {"HeadFront", "Neck3", "Neck1", "Tail1", "Tail2", "Tail3", "Tail5", "armL1", "armR1"};
		for (int i = 0; i < parts.length; i++) {
			var cube = FireDragonRig.CUBES.get(FireDragonRig.INDEX.get(names[i]));
			float[] size = cube.dimensions();
			float[] start = cube.offset();
			// Centre of the bone's cube: its offset plus half its size on each axis.
			Vec3 center = rigPoint(matrices, names[i], start[0] + size[0] / 2.0F, start[1] + size[1] / 2.0F, start[2] + size[2] / 2.0F);
			FireDragonPart part = parts[i];
			// Stores the previous position before the move, so the part interpolates instead of
			// jumping.
			part.setOldPosAndRot();
			// setPos takes the feet position, so half the part height is subtracted to centre the
			// box on the bone.
			part.setPos(center.x, center.y - part.getBbHeight() / 2.0F, center.z);
		}
	}

	@Override
	public boolean canUsePortal(boolean allowVehicles) {
		return false;
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		// Guards calls made before synched data exists, returning the full standing size.
		if (entityData == null) return EntityDimensions.scalable(2.2F, 3.5F);
		float height = phase() == FireDragonFight.Phase.SLEEPING ? 1.5F
				: phase() == FireDragonFight.Phase.WAKING ? Mth.lerp(Mth.clamp(phaseTicks() / 20.0F, 0.0F, 1.0F), 1.5F, 3.5F) : 3.5F;
		return EntityDimensions.scalable(2.2F * physicalScale(), height * physicalScale()).withEyeHeight(height * .76F * physicalScale());
	}

	protected float physicalScale() {
		return 1.0F;
	}

	protected float damageScale() {
		return 1.0F;
	}

	protected double pursuitRadius() {
		// Used for the square encounter area in withinEncounter, the player search box and the
		// flight and walk limits.
		return this instanceof IceDragon ? 72.0 : 32.0;
	}

	// Ground strolling around the player inside the arena.
	private Vec3 stroll;
	/**
	 * strollWait counts down idle ticks before the next waypoint; strollTicks counts ticks spent
	 * walking to the current one.
	 */
	private int strollWait = 20, strollTicks;

	public FireDragon(EntityType<? extends FireDragon> type, Level level) {
		super(type, level);
		xpReward = 80;
		setPersistenceRequired();
		// Only WindDragon starts fast; EarthDragon re-sets this every AI tick from aggressive().
		fight.setFast(this instanceof WindDragon);
		if (this instanceof IceDragon) {
			boss.setName(Component.translatable("entity.essenceoflightning.ice_dragon"));
			boss.setColor(BossEvent.BossBarColor.BLUE);
		}
		if (this instanceof WindDragon) {
			boss.setName(Component.translatable("entity.essenceoflightning.wind_dragon"));
			boss.setColor(BossEvent.BossBarColor.PURPLE);
		}
		if (this instanceof EarthDragon) {
			boss.setName(Component.translatable("entity.essenceoflightning.earth_dragon"));
			boss.setColor(BossEvent.BossBarColor.YELLOW);
			// EarthDragon fights grounded, and its bar is yellow instead of red.
			fight.setGrounded(true);
		}
		boss.setVisible(false);
		// Head and body rotation are driven manually, so the vanilla look controller does nothing.
		lookControl = new LookControl(this) {
			@Override
			public void tick() {
			}
		};
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, HEALTH).add(Attributes.MOVEMENT_SPEED, 0.2).add(Attributes.ATTACK_DAMAGE, 24.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ARMOR, 4.0).add(Attributes.FOLLOW_RANGE, 64.0)
				.add(Attributes.STEP_HEIGHT, 1.0);
	}

	@Override
	protected void registerGoals() {
	}

	@Override
	protected void tickHeadTurn(float bodyYaw) {
		// The body always matches yaw, and the head is kept within 38 degrees of it, the same
		// limit getMaxHeadYRot reports.
		yBodyRot = getYRot();
		yHeadRot = yBodyRot + Mth.clamp(Mth.wrapDegrees(yHeadRot - yBodyRot), -38.0F, 38.0F);
	}

	@Override
	public int getMaxHeadYRot() {
		return 38;
	}

	public static float turnTowards(float current, float target, float step) {
		// Turns along the shorter way, capped by step. Example: current 170, target -170,
		// wrapDegrees(-340) = 20, step 1.35 gives 171.35.
		return current + Mth.clamp(Mth.wrapDegrees(target - current), -step, step);
	}

	public static Vec3 arenaWaypoint(BlockPos home, Vec3 player, Vec3 position, int side) {
		// Horizontal unit direction from the dragon to the player.
		Vec3 dir = player.subtract(position).multiply(1, 0, 1).normalize();
		// Farther than 8 blocks: stop 6 blocks short of the player. Closer: sidestep 3 blocks at
		// right angles to the player direction, on the side picked by side (0 or 1).
		Vec3 target = Math.sqrt(player.subtract(position).horizontalDistanceSqr()) > 8 ? player.subtract(dir.scale(6)) :
				position.add(dir.z * (side == 0 ? 3 : -3), 0, -dir.x * (side == 0 ? 3 : -3));
		// Clamped to 8 blocks around home on x and z, at home height. Example: home (0,64,0),
		// dragon at home, player at (20,64,0) gives target (14,64,0), clamped to (8,64,0).
		return new Vec3(Mth.clamp(target.x, home.getX() - 8, home.getX() + 8), home.getY(), Mth.clamp(target.z, home.getZ() - 8, home.getZ() + 8));
	}

	private void stopWalking() {
		getNavigation().stop();
		getMoveControl().setWait();
		// Only horizontal motion is cleared, so falling and gravity still apply.
		setDeltaMovement(getDeltaMovement().multiply(0, 1, 0));
	}

	/**
	 * Steers by hand instead of pathfinding. Yaw turns at most 1.35 degrees a tick toward the
	 * target, and motion follows the current facing, so the dragon walks in arcs. Speed runs from
	 * 0.065 to 0.13 by the cosine of the remaining angle. Aligned gives 0.13, 60 degrees off gives
	 * 0.0975, and 90 or more degrees off gives 0.065.
	 */
	protected void walkTo(Vec3 at) {
		getNavigation().stop();
		getMoveControl().setWait();
		Vec3 delta = at.subtract(position());
		// atan2 gives the angle from +x; subtracting 90 converts it to Minecraft yaw, where -sin
		// and cos of yaw form the forward vector.
		float desired = (float) (Mth.atan2(delta.z, delta.x) * 180.0 / Math.PI) - 90.0F;
		setYRot(turnTowards(getYRot(), desired, 1.35F));
		yBodyRot = getYRot();
		double yaw = Math.toRadians(getYRot());
		double alignment = Math.max(0.0, Math.cos(Math.toRadians(Mth.wrapDegrees(desired - getYRot()))));
		double speed = 0.065 + 0.065 * alignment;
		Vec3 motion = getDeltaMovement();
		setDeltaMovement(-Math.sin(yaw) * speed, motion.y, Math.cos(yaw) * speed);
	}

	protected void watch(Player player) {
		float desired = (float) (Mth.atan2(player.getZ() - getZ(), player.getX() - getX()) * 180.0 / Math.PI) - 90.0F;
		// The head turns at most 2 degrees a tick, aiming within 38 degrees of the body.
		float clampedHead = yBodyRot + Mth.clamp(Mth.wrapDegrees(desired - yBodyRot), -38.0F, 38.0F);
		yHeadRot = turnTowards(yHeadRot, clampedHead, 2.0F);
		double horizontal = Math.sqrt(player.position().subtract(position()).horizontalDistanceSqr());
		// Pitch is negated because positive pitch looks down. Horizontal distance is floored at 1,
		// so a player straight overhead gives a bounded angle, and pitch changes at most 1 degree
		// a tick.
		setXRot(turnTowards(getXRot(), (float) -Math.toDegrees(Math.atan2(player.getEyeY() - getEyeY(), Math.max(1.0, horizontal))), 1.0F));
	}

	/**
	 * Only FIGHTING moves the dragon here. Beyond 12 blocks (144 squared) it chases the player.
	 * Within 12 blocks it alternates idle waits of 25 to 55 ticks with walks to arenaWaypoint
	 * points.
	 */
	private void stroll(Player player) {
		if (fight.phase() == FireDragonFight.Phase.FIGHTING && distanceToSqr(player) > 144) {
			if (this instanceof IceDragon) flyInArena(player);
			else {
				// The walk target is the player's position clamped to 5 blocks inside the pursuit
				// radius, so 27 blocks around home for radius 32.
				double limit = pursuitRadius() - 5.0;
				walkTo(new Vec3(Mth.clamp(player.getX(), arenaHome().getX() - limit, arenaHome().getX() + limit), arenaHome().getY(),
						Mth.clamp(player.getZ(), arenaHome().getZ() - limit, arenaHome().getZ() + limit)));
			}
			return;
		}
		if (fight.phase() != FireDragonFight.Phase.FIGHTING) {
			stopWalking();
			return;
		}
		if (stroll != null) {
			strollTicks++;
			// A stroll ends within about 0.84 blocks (0.7 squared), after 160 ticks, or on a
			// horizontal collision.
			if (position().subtract(stroll).horizontalDistanceSqr() < 0.7 || strollTicks > 160 || horizontalCollision) {
				stroll = null;
				strollWait = 25 + random.nextInt(31);
				stopWalking();
			} else walkTo(stroll);
		} else if (--strollWait > 0) stopWalking();
		else {
			stroll = arenaWaypoint(arenaHome(), player.position(), position(), random.nextInt(2));
			strollTicks = 0;
			strollWait = 25 + random.nextInt(31);
		}
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Both start at 0, the ordinal of the first Phase constant.
		builder.define(PHASE, 0);
		builder.define(PHASE_TICKS, 0);
	}

	public FireDragonFight.Phase phase() {
		return FireDragonFight.Phase.values()[Mth.clamp(entityData.get(PHASE), 0, FireDragonFight.Phase.values().length - 1)];
	}

	public FireDragonFight.Phase renderPhase() {
		// A fighting dragon with gravity off is posed as FLYING; isNoGravity is synched by the
		// base entity, so clients agree.
		return phase() == FireDragonFight.Phase.FIGHTING && isNoGravity() ? FireDragonFight.Phase.FLYING : phase();
	}

	public int phaseTicks() {
		return entityData.get(PHASE_TICKS);
	}

	public void setArenaHome(BlockPos home, float yaw) {
		// Stored immutable, so a mutable position passed in cannot move the home later. The dragon
		// is put to sleep facing yaw.
		this.home = home.immutable();
		homeYaw = yaw;
		setYRot(yaw);
		yBodyRot = yaw;
		yHeadRot = yaw;
		fight.sleep();
		syncFight();
	}

	public BlockPos arenaHome() {
		return home == null ? blockPosition() : home;
	}

	public AABB arenaBounds() {
		// A 33 by 17 by 33 box around home, from 3 below to 14 above; the AI inflates it for
		// player searches.
		BlockPos origin = arenaHome();
		return new AABB(origin.getX() - 16, origin.getY() - 3, origin.getZ() - 16, origin.getX() + 17, origin.getY() + 14,
				origin.getZ() + 17);
	}

	public boolean withinEncounter(Player player) {
		// The area is a square on x and z, not a circle, and the height difference must stay under
		// 48; creative and spectator players never count.
		return player.isAlive() && !player.isSpectator() && !player.isCreative() && Math.abs(player.getX() - arenaHome().getX()) <= pursuitRadius()
				&& Math.abs(player.getZ() - arenaHome().getZ()) <= pursuitRadius() && Math.abs(player.getY() - arenaHome().getY()) < 48.0;
	}

	/**
	 * Every state change goes through here, because clients and the bar see the fight only through
	 * these values; progress is health divided by max health.
	 */
	private void syncFight() {
		entityData.set(PHASE, fight.phase().ordinal());
		entityData.set(PHASE_TICKS, fight.elapsed());
		boss.setVisible(isAlive() && fight.phase() != FireDragonFight.Phase.SLEEPING && fight.phase() != FireDragonFight.Phase.RETURNING);
		boss.setProgress(getHealth() / getMaxHealth());
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		boolean hurt = super.hurtServer(level, source, amount);
		// Only damage that landed, dealt by a player, while the dragon survives, can set the home
		// and wake it.
		if (hurt && isAlive() && source.getEntity() instanceof Player player) {
			if (home == null) {
				home = blockPosition();
				homeYaw = getYRot();
			}
			// The roar, target and sync happen only when wake() returns true; creative or
			// spectator attackers still wake it but are not targeted.
			if (fight.wake()) {
				playSound(EssenceOfLightning.FIRE_DRAGON_ROAR_SOUND.get(), 2.0F, 0.8F);
				if (!player.isCreative() && !player.isSpectator()) setTarget(player);
				syncFight();
			}
		}
		return hurt;
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		if (home == null) {
			home = blockPosition();
			homeYaw = getYRot();
		}
		// Asleep, the dragon stays grounded and still and holds nothing. It wakes for the nearest
		// player within 32 blocks that notice() accepts.
		if (fight.phase() == FireDragonFight.Phase.SLEEPING) {
			setNoGravity(false);
			releasePrey(level, false);
			stopWalking();
			stroll = null;
			setTarget(null);
			Player nearby = level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(32.0), this::notice).stream()
					.min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
			if (nearby != null) awaken(nearby);
			// Checked every 200 ticks with a 1 in 4 chance, so the idle sound plays about once per
			// 800 ticks on average.
			if (tickCount % 200 == 0 && random.nextInt(4) == 0) playSound(EssenceOfLightning.FIRE_DRAGON_IDLE_SOUND.get(), 1.0F, 0.9F);
			syncFight();
			return;
		}

		// Keeps the current target while it stays eligible; otherwise takes the nearest eligible
		// player.
		Player player = getTargetUnchecked() instanceof Player target && withinEncounter(target) ? target : null;
		// The inflate amount matches the box to the pursuit radius. For 32 it is 16, so bounds
		// from home-16 to home+17 become home-32 to home+33.
		if (player == null) player = level.getEntitiesOfClass(Player.class, arenaBounds().inflate(Math.max(15.0, pursuitRadius() - 16.0)),
				this::withinEncounter).stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
		// Once RETURNING, the dragon keeps walking home even if a player appears, until returnHome
		// puts it to sleep.
		if (fight.phase() == FireDragonFight.Phase.RETURNING || player == null) {
			fight.retreat();
			setNoGravity(false);
			releasePrey(level, false);
			setTarget(null);
			returnHome();
			syncFight();
			return;
		}

		// Cleared so a later return gets a fresh 200-tick budget.
		returnTicks = 0;
		setTarget(player);
		if (this instanceof EarthDragon earth) fight.setFast(earth.aggressive(player));
		stroll(player);
		watch(player);
		// Within 8 blocks with line of sight; GRAB also needs this.
		boolean close = distanceToSqr(player) < 64.0 && hasLineOfSight(player);
		// Captured so the roar plays once, on entering ROARING, BREATHING or FIRECHARGE, and not
		// on every tick of them.
		var previous = fight.phase();
		FireDragonFight.Action action = fight.tick(true, close, random, this instanceof IceDragon);
		syncFight();
		if (previous != fight.phase() && (fight.phase() == FireDragonFight.Phase.ROARING || fight.phase() == FireDragonFight.Phase.BREATHING
				|| fight.phase() == FireDragonFight.Phase.FIRECHARGE)) playSound(EssenceOfLightning.FIRE_DRAGON_ROAR_SOUND.get(), 1.0F, 0.85F);

		if (action == FireDragonFight.Action.FIREBALL) shoot(level, player);
		if (action == FireDragonFight.Action.FIRE_STREAM) fireStream(level, player);
		// The bite lands only if the player's feet are within about 5.48 blocks (30 squared) of
		// the mouth.
		if (action == FireDragonFight.Action.BITE && player.position().distanceToSqr(mouthPosition()) < 30) hit(level, player, 24.0F, 0.5F);
		if (action == FireDragonFight.Action.TAIL) areaHit(level, rigPoint("Tail2", 0.0F, 0.0F, 3.0F), 4.5, 22.0F, 1.8F);
		if (action == FireDragonFight.Action.PAW) pawAttack(level);
		// grabbed is recorded only when the ride actually started.
		if (action == FireDragonFight.Action.GRAB && close && !player.isPassenger()
				&& player.startRiding(this, true, true)) grabbed = player.getUUID();
		if (action == FireDragonFight.Action.SHAKE && grabbed != null) {
			Player prey = level.getPlayerByUUID(grabbed);
			// Shake damage applies only while the prey is still mounted on this dragon, with no
			// knockback.
			if (prey != null && prey.getVehicle() == this) hit(level, prey, 10.0F, 0.0F);
		}
		if (action == FireDragonFight.Action.RELEASE) releasePrey(level, true);
		if (action == FireDragonFight.Action.TACKLE) areaHit(level, mouthPosition(), 4.0, 28.0F, 1.5F);
		// Airborne phases fly. IceDragon also flies to chase beyond 12 blocks, except while WAKING
		// or SHAKEPREY. Otherwise gravity returns, and only FIGHTING keeps the movement stroll
		// set.
		if (fight.airborne()) flyInArena(player);
		else if (this instanceof IceDragon && distanceToSqr(player) > 144 && fight.phase() != FireDragonFight.Phase.WAKING && fight.phase() != FireDragonFight.Phase.SHAKEPREY) flyInArena(player);
		else {
			setNoGravity(false);
			if (fight.phase() != FireDragonFight.Phase.FIGHTING) stopWalking();
		}

		// Attack phases turn the dragon toward the player's eyes every tick.
		if (fight.phase() == FireDragonFight.Phase.BREATHING || fight.phase() == FireDragonFight.Phase.FIRECHARGE
				|| fight.phase() == FireDragonFight.Phase.HOVER_BLAST || fight.phase() == FireDragonFight.Phase.SCORCH_STREAM
				|| fight.phase() == FireDragonFight.Phase.BITE || fight.phase() == FireDragonFight.Phase.SWIPING
				|| fight.phase() == FireDragonFight.Phase.TAILWHACK || fight.phase() == FireDragonFight.Phase.TACKLE)
			DragonAim.face(this, player.getEyePosition());
		// The prey is dropped gently as soon as SHAKEPREY ends or the dragon dies.
		if (grabbed != null && (fight.phase() != FireDragonFight.Phase.SHAKEPREY || !isAlive())) releasePrey(level, false);
		syncFight();
	}

	public Vec3 mouthPosition() {
		// Halfway between a point ahead of the head and one on the jaw, so the mouth follows the
		// jaw as it opens.
		return rigPoint("HeadFront", 0.0F, 1.5F, -5.1F).lerp(rigPoint("Jaw", 0.0F, -0.4F, -5.5F), 0.5);
	}

	@Override
	public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
		return false;
	}

	protected void hit(ServerLevel level, Player player, float amount, float knockback) {
		// Players outside the encounter take nothing. Knockback and the 0.25 upward push apply
		// only if the damage landed and knockback is positive. needsSync sends the server-set
		// velocity to the client.
		if (!withinEncounter(player)) return;
		amount *= damageScale();
		DamageSource source = damageSources().mobAttack(this);
		if (player.hurtServer(level, source, amount) && knockback > 0.0F) {
			player.knockback(knockback, getX() - player.getX(), getZ() - player.getZ(), source, amount);
			player.setDeltaMovement(player.getDeltaMovement().add(0.0, 0.25, 0.0));
			player.needsSync = true;
		}
	}

	protected void pawAttack(ServerLevel level) {
		areaHit(level, position().add(0.0, 1.0, 0.0), 6.0, 20.0F, 1.8F);
	}

	private void areaHit(ServerLevel level, Vec3 center, double radius, float amount, float knockback) {
		// A box query narrowed to a sphere, and each player must also be in the dragon's line of
		// sight. The particles and sound play even when no one is hit.
		for (Player player : level.getEntitiesOfClass(Player.class, new AABB(center, center).inflate(radius), this::withinEncounter))
			if (player.position().distanceToSqr(center) < radius * radius && hasLineOfSight(player))
				hit(level, player, amount, knockback);
		level.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 18, radius * .3, .2, radius * .3, .08);
		playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 0.6F);
	}

	protected void fireStream(ServerLevel level, Player player) {
		// The dragon turns before the sight check, so it faces the player even when blocked.
		DragonAim.face(this, player.getEyePosition());
		if (!hasLineOfSight(player)) return;
		Vec3 mouth = mouthPosition();
		// The breath runs from the mouth toward the player's eyes. The beam is shown to clients
		// whether or not it hits anything.
		var breath = DragonBreathTrace.cast(this, mouth, player.getEyePosition().subtract(mouth).normalize(), this::validBreathTarget);
		DragonBreathNetwork.show(this, mouth, breath.end(), false);
		DragonBreathTrace.particles(level, ParticleTypes.FLAME, mouth, breath.end(), 3, 0.01);
		LivingEntity target = breath.target();
		// Only a target that actually took the 14 damage burns for 4 seconds, unless it wears a
		// full FireDragonArmor set or has fire resistance.
		if (target != null && target.hurtServer(level, DragonDamage.fireBreath(this), 14.0F) && !FireDragonArmor.fullSet(target)
				&& !target.hasEffect(MobEffects.FIRE_RESISTANCE)) target.igniteForSeconds(4);
	}

	protected boolean validBreathTarget(LivingEntity target) {
		// Excludes every FireDragon, subclasses included, and players outside the encounter.
		return target != this && target.isAlive() && !target.isSpectator()
				&& !(target instanceof FireDragon) && (!(target instanceof Player player) || withinEncounter(player));
	}

	protected double flightHeight() {
		return 2.5;
	}

	public boolean notice(Player player) {
		// A sneaking player is noticed only within 6 blocks (36 squared); others within 28.
		return withinEncounter(player) && hasLineOfSight(player)
				&& (player.distanceToSqr(this) < 36 || !player.isShiftKeyDown() && player.distanceToSqr(this) < 28 * 28);
	}

	public void awaken(Player player) {
		if (!withinEncounter(player)) return;
		if (fight.wake()) {
			setTarget(player);
			playSound(EssenceOfLightning.FIRE_DRAGON_ROAR_SOUND.get(), 2.0F, 0.8F);
			syncFight();
		}
	}

	/**
	 * Unlike awaken, this provokes the fight even when the dragon is already awake.
	 */
	public void disturbed(Player player) {
		awaken(player);
		if (withinEncounter(player)) {
			setTarget(player);
			fight.provoke();
			syncFight();
		}
	}

	protected void flyInArena(Player player) {
		// While hovering for blast or scorch attacks the dragon holds an anchor point instead of circling.
		setNoGravity(true);
		getNavigation().stop();
		getMoveControl().setWait();
		// Flight never rises above home height plus flightHeight, even when the player climbs
		// higher.
		double altitude = Math.min(arenaHome().getY() + flightHeight(), player.getY() + flightHeight());
		boolean hoverMagic = fight.phase() == FireDragonFight.Phase.HOVER_BLAST || fight.phase() == FireDragonFight.Phase.SCORCH_STREAM;
		if (airAnchor == null || ++airAnchorAge > 60 || airAnchor.distanceToSqr(player.position()) > 900) {
			// The anchor sits 14 blocks from the player on the dragon's side. Straight above the
			// player there is no horizontal direction, so +z is used.
			Vec3 toBoss = position().subtract(player.position()).multiply(1, 0, 1).normalize();
			if (toBoss.lengthSqr() < 0.1) toBoss = new Vec3(0, 0, 1);
			airAnchor = player.position().add(toBoss.scale(14.0)).add(0.0, altitude - player.getY(), 0.0);
			airAnchorAge = 0;
		}
		Vec3 desired;
		// A tackle aims at where the player would be after 6 ticks at current speed, 1 block up.
		if (fight.phase() == FireDragonFight.Phase.TACKLE) desired = player.position().add(player.getDeltaMovement().scale(6.0))
				.add(0.0, 1.0, 0.0).subtract(position());
		else if (hoverMagic) desired = airAnchor.subtract(position());
		else if (distanceToSqr(player) > 324)
			desired = player.position().add(player.getDeltaMovement().scale(6.0)).add(0.0, altitude - player.getY(), 0.0).subtract(position());
		else desired = new Vec3(player.getX() + Math.sin(tickCount * 0.014) * 12.0, altitude, player.getZ() + Math.cos(tickCount * 0.014) * 12.0).subtract(position());
		// While hovering the yaw is left to the attack aim; very small horizontal offsets do not
		// turn the dragon.
		if (!hoverMagic && desired.horizontalDistanceSqr() > 0.3) {
			float wishedYaw = (float) Math.toDegrees(Math.atan2(desired.z, desired.x)) - 90.0F;
			setYRot(turnTowards(getYRot(), wishedYaw, 2.0F));
			yBodyRot = getYRot();
		}
		Vec3 motion = hoverMagic ? DragonFlightMotion.approach(getDeltaMovement(), desired, 0.24)
				: DragonFlightMotion.cruise(getDeltaMovement(), getYRot(), desired, fight.phase() == FireDragonFight.Phase.TACKLE ? 0.38 : 0.31, 0.16);
		// Example: radius 32 gives a 28-block limit on each axis around home.
		double arenaLimit = pursuitRadius() - 4.0;
		// Steer back toward the arena centre when the next step would leave the pursuit area.
		if (Math.abs(getX() + motion.x - arenaHome().getX()) > arenaLimit
				|| Math.abs(getZ() + motion.z - arenaHome().getZ()) > arenaLimit)
			motion = DragonFlightMotion.approach(getDeltaMovement(), Vec3.atCenterOf(arenaHome()).add(0.0, flightHeight(), 0.0).subtract(position()), 0.24);
		// A step into an unloaded chunk is cancelled entirely.
		if (!level().hasChunkAt(BlockPos.containing(position().add(motion)))) motion = Vec3.ZERO;
		if (!level().noCollision(this, getBoundingBox().move(motion))) {
			// Blocked: try rising straight up, otherwise stop, and pick a new anchor next time.
			motion = new Vec3(0.0, 0.16, 0.0);
			if (!level().noCollision(this, getBoundingBox().move(motion))) motion = Vec3.ZERO;
			airAnchor = null;
		}
		setDeltaMovement(motion);
	}

	private void releasePrey(ServerLevel level, boolean violent) {
		if (grabbed != null) {
			Player prey = level.getPlayerByUUID(grabbed);
			if (prey != null && prey.getVehicle() == this) {
				prey.stopRiding();
				// The prey is placed half a block below the mouth; a violent release adds 18
				// damage and 1.4 knockback.
				prey.setPos(mouthPosition().add(0.0, -0.5, 0.0));
				if (violent) hit(level, prey, 18.0F, 1.4F);
			}
		}
		grabbed = null;
		// Dismount any remaining passengers as well.
		for (Entity passenger : List.copyOf(getPassengers())) passenger.stopRiding();
	}

	@Override
	protected void positionRider(Entity passenger, Entity.MoveFunction setPosition) {
		if (hasPassenger(passenger)) {
			// Centres the rider's box on the mouth vertically.
			Vec3 mouth = mouthPosition().add(0.0, -passenger.getBbHeight() * 0.5, 0.0);
			setPosition.accept(passenger, mouth.x, mouth.y, mouth.z);
		}
	}

	@Override
	public boolean canAddPassenger(Entity passenger) {
		// Uses the synched phase, so client and server agree; at most one passenger.
		return phase() == FireDragonFight.Phase.SHAKEPREY && getPassengers().isEmpty();
	}

	protected void shoot(ServerLevel level, Player player) {
		DragonAim.face(this, player.getEyePosition());
		if (!hasLineOfSight(player)) return;
		float wanted = (float) (Mth.atan2(player.getZ() - getZ(), player.getX() - getX()) * 180.0 / Math.PI) - 90.0F;
		// No shot when the player is more than 75 degrees off the body yaw, even if the head could
		// turn further.
		if (Math.abs(Mth.wrapDegrees(wanted - yBodyRot)) > 75.0F) return;
		Vec3 mouth = mouthPosition();
		Vec3 direction = player.getEyePosition().subtract(mouth).normalize();
		DragonFireball fireball = EssenceOfLightning.DRAGON_FIREBALL.get().create(level, EntitySpawnReason.TRIGGERED);
		if (fireball == null) return;
		fireball.setOwner(this);
		fireball.setPos(mouth);
		// Starts at 0.55 blocks a tick toward the player's eyes, with 0.035 acceleration.
		fireball.setDeltaMovement(direction.scale(0.55));
		fireball.setAccelerationPower(0.035);
		level.addFreshEntity(fireball);
		playSound(SoundEvents.BLAZE_SHOOT, 1.5F, 0.8F);
	}

	private void returnHome() {
		returnTicks++;
		stroll = null;
		// Clears strolling, so the next fight starts with a 20-tick wait.
		strollWait = 20;
		Vec3 target = Vec3.atBottomCenterOf(arenaHome());
		// Arriving within 1 block, or 200 ticks of walking, ends the return: the dragon teleports,
		// heals fully, faces homeYaw and sleeps.
		if (position().distanceToSqr(target) < 1.0 || returnTicks >= 200) {
			stopWalking();
			setPos(target);
			setDeltaMovement(Vec3.ZERO);
			setHealth(getMaxHealth());
			setYRot(homeYaw);
			yBodyRot = homeYaw;
			yHeadRot = homeYaw;
			fight.sleep();
			returnTicks = 0;
		} else walkTo(target);
	}

	@Override
	public boolean removeWhenFarAway(double distance) {
		return false;
	}

	@Override
	public void startSeenByPlayer(ServerPlayer player) {
		super.startSeenByPlayer(player);
		// Every player tracking the dragon gets the bar; syncFight decides whether it is visible.
		boss.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(ServerPlayer player) {
		super.stopSeenByPlayer(player);
		boss.removePlayer(player);
	}

	@Override
	public void remove(RemovalReason reason) {
		boss.removeAllPlayers();
		// Prey is dropped before removal, and only on the server.
		if (level() instanceof ServerLevel level) releasePrey(level, false);
		super.remove(reason);
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return EssenceOfLightning.FIRE_DRAGON_HURT_SOUND.get();
	}

	@Override
	protected SoundEvent getDeathSound() {
		return EssenceOfLightning.FIRE_DRAGON_DEATH_SOUND.get();
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		// Saves the current block when no home is set yet.
		output.store("ArenaHome", BlockPos.CODEC, arenaHome());
		output.putFloat("ArenaYaw", homeYaw);
		// Only a flag is saved, not the exact phase or elapsed ticks.
		output.putBoolean("EncounterActive", fight.phase() != FireDragonFight.Phase.SLEEPING);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		home = input.read("ArenaHome", BlockPos.CODEC).orElse(blockPosition());
		homeYaw = input.getFloatOr("ArenaYaw", 0.0F);
		// A saved active encounter resumes as a retreat: wake() then retreat(), so the dragon
		// walks home and sleeps again.
		if (input.getBooleanOr("EncounterActive", false)) {
			fight.wake();
			fight.retreat();
		} else fight.sleep();
		// Refreshes the synched data and bar to match the loaded state.
		syncFight();
	}
}

/*
 * Defines a projectile shard of pointed dripstone that a dragon spits in volleys. launchVolley
 * turns the owner toward the target, spawns up to count stones from its mouth at points spread
 * around the target, and plays one sound and particle burst if at least one stone spawned. Each
 * stone carries a synced mode: a FLYING stone damages entities; after hitting an entity or the
 * side or underside of a block it drops as FALLING; on a block's top face it either becomes a
 * placed dripstone block or freezes as EMBEDDED until any positive damage breaks it. Stones whose
 * leavesStone is false vanish at their first impact, and mode, leavesStone and shardDamage are
 * kept in save data.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class EarthDragonStone extends ThrowableItemProjectile {
	public static final float DAMAGE = 1;
	public static final float RIDER_DAMAGE = 4;
	/**
	 * Only ever DAMAGE or RIDER_DAMAGE; launch picks one, and loading a save snaps any stored
	 * value back to one of the two.
	 */
	private float shardDamage = DAMAGE;
	private boolean leavesStone = true;
	/**
	 * Synced so the client sees the same gravity from getDefaultGravity and skips movement while
	 * embedded in tick.
	 */
	private static final EntityDataAccessor<Integer> MODE =
			SynchedEntityData.defineId(EarthDragonStone.class, EntityDataSerializers.INT);
	private static final int FLYING = 0, FALLING = 1, EMBEDDED = 2;

	public float shardDamage() {
		return shardDamage;
	}

	public boolean leavesStone() {
		return leavesStone;
	}

	public EarthDragonStone(EntityType<? extends EarthDragonStone> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder data) {
		super.defineSynchedData(data);
		data.define(MODE, FLYING);
	}

	@Override
	protected Item getDefaultItem() {
		return Items.POINTED_DRIPSTONE;
	}

	@Override
	protected double getDefaultGravity() {
		// A falling stone drops three times faster than one in flight.
		return falling() ? 0.06 : 0.02;
	}

	public boolean falling() {
		return entityData.get(MODE) == FALLING;
	}

	public boolean embedded() {
		return entityData.get(MODE) == EMBEDDED;
	}

	public static BlockState standingStone() {
		return Blocks.POINTED_DRIPSTONE.defaultBlockState()
				.setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.UP)
				.setValue(PointedDripstoneBlock.THICKNESS, SpeleothemThickness.TIP);
	}

	/**
	 * The owner must be a FireDragon or a CompanionDragon; any other owner fails the cast.
	 */
	private static Vec3 mouth(LivingEntity owner) {
		return owner instanceof FireDragon dragon
				? dragon.mouthPosition()
				: ((CompanionDragon) owner).mouthPosition();
	}

	public static int launchVolley(LivingEntity owner, Vec3 target, int count) {
		return launchVolley(owner, target, count, false);
	}

	public static int launchVolley(
			LivingEntity owner,
			Vec3 target,
			int count,
			boolean riderChosen) {
		// The owner turns toward the target even on the client, before the server check returns 0.
		DragonAim.face(owner, target);
		if (!(owner.level() instanceof ServerLevel server)) {
			return 0;
		}
		var random = owner.getRandom();
		var mouth = mouth(owner);
			// Spread grows with range, 0.075 blocks per block of distance, held between 0.5 and 3:
			// a target 20 blocks away gives 1.5, one 4 away gives 0.3 raised to 0.5, one 50 away
			// gives 3.75 cut to 3.
			var spread = Math.clamp(
					mouth.distanceTo(target) * 0.075,
					0.5,
					3);
			int released = 0;
			for (int index = 0; index < count; index++) {
				// The first stone aims straight at the target. The others land within plus or
				// minus spread sideways, and from 0.7 spread below to 0.3 spread above, so most
				// strike low.
				var destination = index == 0
						? target
						: target.add(
								(random.nextDouble() - 0.5) * spread * 2,
								(random.nextDouble() - 0.7) * spread,
								(random.nextDouble() - 0.5) * spread * 2);
				// Each stone gets its own speed of 1.05 to 1.45 blocks per tick.
				if (launch(owner, destination, 1.05 + random.nextDouble() * 0.4, riderChosen)) {
					released++;
				}
			}
		if (released > 0) {
			owner.playSound(
					SoundEvents.POINTED_DRIPSTONE_BREAK,
					1.2F,
					0.6F + random.nextFloat() * 0.25F);
			server.sendParticles(
					new BlockParticleOption(
							ParticleTypes.BLOCK,
							Blocks.DRIPSTONE_BLOCK.defaultBlockState()),
					mouth.x,
					mouth.y,
					mouth.z,
					18,
					0.3,
					0.25,
					0.3,
					0.08);
				server.sendParticles(
						ParticleTypes.POOF,
						mouth.x,
						mouth.y,
						mouth.z,
						6,
						0.18,
						0.18,
						0.18,
						0.03);
			}
			return released;
	}

	private static boolean launch(
			LivingEntity owner,
			Vec3 target,
			double speed,
			boolean riderChosen) {
		if (!(owner.level() instanceof ServerLevel server)) {
			return false;
		}
		var stone = EssenceOfLightning.EARTH_DRAGON_STONE.get().create(server, EntitySpawnReason.TRIGGERED);
		if (stone == null) {
			return false;
		}
		var mouth = mouth(owner);
		var direction = target.subtract(mouth);
		// Rough flight time in ticks, used below to lift the aim against gravity.
		double time = direction.length() / speed;
			// Stones thrown by companion dragons never leave a block behind.
			stone.leavesStone = !(owner instanceof CompanionDragon);
			// Rider damage applies only when the shot was rider-chosen, the owner is a
			// CompanionEarthDragon and a player is steering it.
			stone.shardDamage = riderChosen
					&& owner instanceof CompanionEarthDragon dragon
					&& dragon.getControllingPassenger() instanceof Player
					? RIDER_DAMAGE
					: DAMAGE;
		stone.setOwner(owner);
		stone.setPos(mouth);
		// An upward push of 0.01 per tick of flight roughly cancels the drop from gravity 0.02
		// over that time (0.01·t·t − 0.02·t²/2 = 0), ignoring drag. For example, 14 blocks at
		// speed 1.4 gives 10 ticks and a lift of 0.1.
		stone.setDeltaMovement(direction.normalize()
				.scale(speed)
				.add(0, 0.01 * time, 0));
		return server.addFreshEntity(stone);
	}

	@Override
	protected boolean canHitEntity(Entity entity) {
		// Falling and embedded stones pass through entities.
		if (falling() || embedded()) {
			return false;
		}
		var owner = getOwner();
		// Skips the owner and its body parts, and for a companion owner skips any living entity
		// the dragon does not count as a valid enemy.
		return entity != owner
				&& !(entity instanceof FireDragonPart part && part.getParent() == owner)
				&& !(entity instanceof CompanionDragonPart part && part.getParent() == owner)
				&& (!(owner instanceof CompanionDragon dragon)
				|| !(entity instanceof LivingEntity living)
				|| dragon.validEnemy(living))
				&& super.canHitEntity(entity);
	}

	private void fallFrom(Vec3 position) {
		entityData.set(MODE, FALLING);
		setPos(position);
		var velocity = getDeltaMovement();
		// Keeps 8% of the horizontal speed and sets a fixed downward speed, so the stone drops
		// almost straight down from where it struck.
		setDeltaMovement(velocity.x * 0.08, -0.18, velocity.z * 0.08);
		// Pushes the new position and velocity to clients at once rather than waiting for the next
		// regular update.
		needsSync = true;
		syncVelocity = true;
	}

	@Override
	protected void onHit(HitResult result) {
		// Embedded stones ignore every hit, so neither entity nor block handling runs.
		if (!embedded()) {
			super.onHit(result);
		}
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		if (!(level() instanceof ServerLevel server) || falling() || embedded()) {
			return;
		}
			if (result.getEntity() instanceof LivingEntity living
					&& getOwner() instanceof LivingEntity owner) {
				// Clearing hurt immunity lets every shard of a volley deal damage, even within the
				// target's immunity window.
				var oldImmunity = living.getInvulnerableTime();
					living.setInvulnerableTime(0);
					try {
						living.hurtServer(
								server,
								damageSources().mobProjectile(this, owner),
								shardDamage);
					} finally {
					// Keeps whichever immunity is longer: old 5 and new 20 after the hit leaves
					// 20, so the shot never shortens existing immunity.
					living.setInvulnerableTime(Math.max(oldImmunity, living.getInvulnerableTime()));
				}
			}
		impact(server, result.getLocation());
			if (!leavesStone) {
				discard();
				return;
			}
				fallFrom(result.getLocation());
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		// The block's own reaction to the projectile runs before the stone's mode changes.
		super.onHitBlock(result);
		if (!(level() instanceof ServerLevel server) || embedded()) {
			return;
		}
		var point = result.getLocation();
		impact(server, point);
			if (!leavesStone) {
				discard();
				return;
			}
		// On a top face the stone tries to stand as a dripstone tip in the air block above. If
		// that block is filled, the tip cannot survive there, or placement fails, the stone embeds
		// at the hit point instead.
		if (result.getDirection() == Direction.UP) {
			var place = result.getBlockPos().above();
			var stone = standingStone();
			if (server.getBlockState(place).isAir()
					&& stone.canSurvive(server, place)
					&& server.setBlock(place, stone, Block.UPDATE_ALL)) {
				// After a successful placement the block replaces the entity.
				discard();
				return;
			}
			entityData.set(MODE, EMBEDDED);
			setPos(point);
			setDeltaMovement(Vec3.ZERO);
			setNoGravity(true);
			needsSync = true;
			syncVelocity = true;
			return;
		}
		// Side and bottom hits step the stone 0.1 back out of the face before it falls, so it does
		// not start inside the block.
		fallFrom(point.add(result.getDirection().getUnitVec3().scale(0.1)));
	}

	private void impact(ServerLevel server, Vec3 point) {
		server.sendParticles(
				new BlockParticleOption(
						ParticleTypes.BLOCK,
						Blocks.DRIPSTONE_BLOCK.defaultBlockState()),
				point.x,
				point.y,
				point.z,
				12,
				0.14,
				0.10,
				0.14,
				0.07);
		server.sendParticles(
				ParticleTypes.CRIT,
				point.x,
				point.y,
				point.z,
				5,
				0.08,
				0.08,
				0.08,
				0.05);
		playSound(
				SoundEvents.POINTED_DRIPSTONE_HIT,
				0.55F,
				0.8F + random.nextFloat() * 0.35F);
	}

	@Override
	public boolean isPickable() {
		// Only embedded stones can be targeted by players, which is what lets hurtServer break
		// them.
		return embedded();
	}

	@Override
	public boolean hurtServer(
			ServerLevel server,
			DamageSource source,
			float amount) {
		if (embedded() && amount > 0) {
			impact(server, position());
			discard();
			return true;
		}
		return super.hurtServer(server, source, amount);
	}

	@Override
	public void tick() {
		// Embedded stones skip the projectile tick entirely: no movement or collision, and no age
		// check, so they stay until damaged even past 1200 ticks.
		if (embedded()) {
			setOldPosAndRot();
			tickCount++;
			setDeltaMovement(Vec3.ZERO);
			return;
		}
		super.tick();
			if (level().isClientSide() && !isRemoved()) {
				var motion = getDeltaMovement();
				// Two block particles per tick trail behind the stone along its current motion.
				for (int index = 0; index < 2; index++) {
					level().addParticle(
							new BlockParticleOption(
									ParticleTypes.BLOCK,
									Blocks.DRIPSTONE_BLOCK.defaultBlockState()),
							getX() - motion.x * index * 0.35,
							getY() - motion.y * index * 0.35,
							getZ() - motion.z * index * 0.35,
							0,
							0.015,
							0);
				}
				if (tickCount % 3 == 0) {
					level().addParticle(
							ParticleTypes.CRIT,
							getX(),
							getY(),
							getZ(),
							-motion.x * 0.1,
							-motion.y * 0.1,
							-motion.z * 0.1);
				}
			}
			// Flying and falling stones that never settle are removed after 1200 ticks.
			if (!level().isClientSide() && tickCount > 1200) {
				discard();
			}
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput value) {
		super.addAdditionalSaveData(value);
		value.putInt("StoneMode", entityData.get(MODE));
		value.putBoolean("LeavesStone", leavesStone);
		value.putFloat("ShardDamage", shardDamage);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput value) {
		super.readAdditionalSaveData(value);
		// Out-of-range stored modes are clamped to FLYING through EMBEDDED.
		entityData.set(MODE, Math.clamp(value.getIntOr("StoneMode", FLYING), FLYING, EMBEDDED));
		leavesStone = value.getBooleanOr("LeavesStone", true);
		shardDamage = value.getFloatOr("ShardDamage", DAMAGE) >= RIDER_DAMAGE
				? RIDER_DAMAGE
				: DAMAGE;
		// Restores the no-gravity flag that onHitBlock sets when embedding, since it follows from
		// the mode.
		setNoGravity(embedded());
	}
}

/*
 * Runs a ground-pound attack as per-attacker State. begin arms it if the attacker is on dry ground
 * and off cooldown, and tick, called once per game tick, advances age. During the windup (ages 0
 * to 14) dust rises at the start point; from age 15 a ring expands 0.65 blocks per tick up to 10,
 * drawing particles and damaging grounded targets it crosses through age 30, and the attack ends
 * at age 40. The hit set lets each entity be damaged only once per stomp.
 */
package dev.konstantin.essenceoflightning;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EarthStomp {
	public static final int WINDUP = 15, DURATION = 40, COOLDOWN = 100;

	public static final class State {
		/**
		 * -1 means idle; any value from 0 up means a stomp is running.
		 */
		private int age = -1;
		/**
		 * Game time at which the next stomp may begin.
		 */
		private long ready;
		private Vec3 center;
		private final Set<UUID> hit = new HashSet<>();

		public boolean busy() {
			return age >= 0;
		}

		public int age() {
			return Math.max(0, age);
		}

		public void cancel() {
			age = -1;
			hit.clear();
		}

		public boolean begin(LivingEntity living, boolean ready) {
			if (!(living.level() instanceof ServerLevel) || busy() || living.level().getGameTime() < this.ready
					|| !living.onGround() || living.isInWater()) {
				return false;
			}
			this.center = living.position();
			// Without the full windup the quake starts on the next tick.
			this.age = ready ? 0 : WINDUP - 1;
			// The cooldown counts from the start of the stomp, so it includes the stomp's own 40
			// ticks.
			this.ready = living.level().getGameTime() + COOLDOWN;
			hit.clear();
			living.playSound(SoundEvents.RAVAGER_STEP, 1.3F, 0.65F);
			return true;
		}

		public void tick(
				LivingEntity living,
				Predicate<LivingEntity> target) {
			if (!busy() || !(living.level() instanceof ServerLevel server)) {
				return;
			}
			if (!living.isAlive()) {
				age = -1;
				return;
			}
			age++;
			if (age >= DURATION) {
				age = -1;
				hit.clear();
				return;
			}
			if (age < WINDUP) {
				if (age % 3 == 0) {
					server.sendParticles(
							new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DRIPSTONE_BLOCK.defaultBlockState()),
							center.x,
							center.y + 0.1,
							center.z,
							8,
							1.3,
							0.05,
							1.3,
							0.02);
				}
				return;
			}
			// Age 15 gives radius 0.65; age 30 gives 16 × 0.65 = 10.4, capped at 10. The band from
			// inner to radius is 0.85 wide, wider than one tick's 0.65 growth, so no distance
			// falls between two ticks' bands.
			var radius = Math.min(10, (age - WINDUP + 1) * 0.65);
			var inner = Math.max(0, radius - 0.85);
			if (age <= WINDUP + 15) {
				// About 12 particle points per block of radius, and never fewer than 12.
				var points = Math.max(12, (int) (radius * 12));
				for (int index = 0; index < points; index++) {
					var angle = Math.PI * 2 * index / points;
					var point = center.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
					var ground = floor(server, point);
					if (ground != null) {
						var state = server.getBlockState(ground.below());
						server.sendParticles(
								new BlockParticleOption(ParticleTypes.BLOCK, state),
								point.x,
								ground.getY() + 0.05,
								point.z,
								2,
								0.07,
								0.03,
								0.07,
								0.05);
						if (index % 4 == 0) {
							server.sendParticles(
									ParticleTypes.POOF,
									point.x,
									ground.getY() + 0.1,
									point.z,
									1,
									0,
									0,
									0,
									0.01);
						}
					}
				}
				float damage = living instanceof CompanionDragon
						? 6.0F
						: 8.0F;
				// The search box reaches one block past the ring and 4 blocks up and down; the
				// checks below narrow it to the band.
				for (var entity : server.getEntitiesOfClass(
						LivingEntity.class,
						new AABB(center, center).inflate(radius + 1, 4, radius + 1),
						target)) {
					double distanceSqr = entity.position().subtract(center).horizontalDistanceSqr();
					// A target counts only if it stands on the ground, is within 3 blocks of the
					// center's height, lies inside the outer edge widened by half its own width
					// but outside the inner edge, was not already hit, and is visible to the
					// attacker.
					if (!entity.onGround()
							|| Math.abs(entity.getY() - center.y) > 3
							|| distanceSqr > Math.pow(radius + entity.getBbWidth() / 2, 2)
							|| distanceSqr < inner * inner
							|| hit.contains(entity.getUUID())
							|| !living.hasLineOfSight(entity)) {
						continue;
					}
					// The entity is recorded before the damage call, so a hit that deals nothing
					// still uses up its one chance.
					hit.add(entity.getUUID());
					var source = living.damageSources().mobAttack(living);
					if (entity.hurtServer(server, source, damage)) {
						entity.knockback(
								0.9,
								center.x - entity.getX(),
								center.z - entity.getZ(),
								source,
								damage);
						// Adds a small upward pop on top of the knockback, then syncs the velocity
						// to clients.
						entity.setDeltaMovement(entity.getDeltaMovement().add(0, 0.28, 0));
						entity.needsSync = true;
						entity.syncVelocity = true;
					}
				}
			}
			// The explosion sound marks the first tick of the quake.
			if (age == WINDUP) {
				living.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.2F, 0.55F);
			}
		}
	}

	/**
	 * Scans 7 blocks, from 3 above the point down to 3 below, for the first spot with no fluid
	 * that rests on a block with a sturdy top. Returns null if no spot is found or a chunk along
	 * the scan is not loaded.
	 */
	private static BlockPos floor(ServerLevel level, Vec3 point) {
		var column = BlockPos.containing(point).above(3);
		for (int index = 0; index < 7; index++) {
			var position = column.below(index);
			if (!level.hasChunkAt(position)) {
				return null;
			}
			if (level.getBlockState(position.below()).isFaceSturdy(level, position.below(), Direction.UP)
					&& level.getFluidState(position).isEmpty()) {
				return position;
			}
		}
		return null;
	}

	private EarthStomp() {}
}

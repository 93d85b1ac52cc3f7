/*
 * Models a placed dragon egg that floats in place and hatches a companion dragon after incubating
 * long enough. On each server tick, incubate checks the incubation condition (lava at the egg's
 * block by default) and stores the result in the synced HEATED flag. While the condition holds, it
 * raises the synced HEAT counter by one until it reaches HATCH_TICKS. At that point it spawns the
 * hatchling at the egg, tames it to the stored owner if there is one, and discards the egg. The
 * protected hooks incubationReady, eggItem, hatchling and cold can be overridden to change the
 * condition, the dropped item, the hatchling and the message and particle style. Owner, progress
 * and the hatched flag persist in save data.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class FireDragonEgg extends Entity {
	/**
	 * Counted in incubating ticks, since HEAT rises by one per server tick only while
	 * incubationReady holds.
	 */
	public static final int HATCH_TICKS = 2400;
	/**
	 * Synced so clients see progress; always kept within 0..HATCH_TICKS by incubate and
	 * readAdditionalSaveData.
	 */
	private static final EntityDataAccessor<Integer> HEAT = SynchedEntityData.defineId(FireDragonEgg.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Boolean> HEATED = SynchedEntityData.defineId(FireDragonEgg.class, EntityDataSerializers.BOOLEAN);
	/**
	 * May be null when setOwner was never called; then the hatchling stays untamed and only
	 * creative players can break the egg.
	 */
	private UUID owner;
	/**
	 * Server-side only and not synced; set just before the egg is discarded after a successful
	 * hatch.
	 */
	private boolean hatched;

	public FireDragonEgg(EntityType<? extends FireDragonEgg> type, Level level) {
		super(type, level);
		setNoGravity(true);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(HEAT, 0);
		builder.define(HEATED, false);
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
	}

	public UUID ownerId() {
		return owner;
	}

	public int incubation() {
		return entityData.get(HEAT);
	}

	public boolean heated() {
		return entityData.get(HEATED);
	}

	public boolean immersedInLava() {
		return level().getFluidState(blockPosition()).is(FluidTags.LAVA);
	}

	protected boolean incubationReady() {
		return immersedInLava();
	}

	protected net.minecraft.world.item.Item eggItem() {
		return EssenceOfLightning.FIRE_DRAGON_EGG.get();
	}

	protected CompanionDragon hatchling(ServerLevel level) {
		return EssenceOfLightning.COMPANION_FIRE_DRAGON.get().create(level, EntitySpawnReason.BREEDING);
	}

	protected boolean cold() {
		return false;
	}

	protected String messagePrefix() {
		return cold() ? "ice_" : "";
	}

	protected ParticleOptions incubationParticle() {
		return cold() ? ParticleTypes.SNOWFLAKE : ParticleTypes.SMALL_FLAME;
	}

	public void incubate(ServerLevel level) {
		if (hatched || isRemoved()) return;
		boolean incubationReady = incubationReady();
		// HEATED is written before the early return so it drops to false as soon as the condition
		// fails, while HEAT is left alone: progress pauses rather than resetting.
		entityData.set(HEATED, incubationReady);
		if (!incubationReady) return;
		entityData.set(HEAT, Math.min(HATCH_TICKS, incubation() + 1));
		// Particles only every 20th tick of the egg's life to limit packet traffic.
		if (tickCount % 20 == 0) {
			level.sendParticles(incubationParticle(), getX(), getY() + .9D, getZ(), 3, 0.2D, 0.1D, 0.2D, 0.01D);
		}
		if (incubation() < HATCH_TICKS) return;
		CompanionDragon dragon = hatchling(level);
		// A null result leaves HEAT at its maximum, so hatching is attempted again next tick.
		if (dragon == null) return;
		dragon.snapTo(getX(), getY(), getZ(), getYRot(), 0.0F);
		if (owner != null) {
			dragon.setOwnerReference(EntityReference.of(owner));
			dragon.setTame(true, false);
		}
		// Retried on later ticks while the spot is blocked
		if (!level.noCollision(dragon, dragon.getBoundingBox()) || !level.addFreshEntity(dragon)) return;
		// The flag is saved, so a save taken before removal completes is discarded on load instead
		// of hatching a second dragon.
		hatched = true;
		level.sendParticles(ParticleTypes.HEART, getX(), getY() + 1.2D, getZ(), 12, 0.65D, 0.5D, 0.65D, 0.03D);
		// The message goes only to an owner found in this level.
		if (owner != null && level.getPlayerByUUID(owner) != null) {
			level.getPlayerByUUID(owner).sendSystemMessage(Component.translatable("message.essenceoflightning." + messagePrefix() + "dragon_hatched"));
		}
		discard();
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel level) {
			incubate(level);
		}
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand, Vec3 vec3) {
		if (!level().isClientSide()) {
			if (player.isShiftKeyDown() && owner != null && owner.equals(player.getUUID())) {
				// The new stack carries no incubation data, so picking the egg up loses all
				// progress.
				spawnAtLocation((ServerLevel) level(), new ItemStack(eggItem()));
				discard();
			} else {
				// Integer percentage, e.g. HEAT 1200 gives 1200*100/2400 = 50.
				player.sendOverlayMessage(Component.translatable("message.essenceoflightning." + messagePrefix() + "egg_heat", incubation() * 100 / HATCH_TICKS));
			}
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Fire damage never breaks the egg, so lava incubation is unaffected; false means nothing
		// happened.
		if (source.is(DamageTypeTags.IS_FIRE) || hatched) return false;
		// Only a creative player or the owner can knock the egg back into an item; && binds
		// tighter than ||.
		if (source.getEntity() instanceof Player player && (player.isCreative() || owner != null && owner.equals(player.getUUID()))) {
			spawnAtLocation(level, new ItemStack(eggItem()));
			discard();
			return true;
		}
		return false;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		if (owner != null) output.store("Owner", UUIDUtil.CODEC, owner);
		output.putInt("Incubation", incubation());
		output.putBoolean("Hatched", hatched);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		owner = input.read("Owner", UUIDUtil.CODEC).orElse(null);
		// Clamped so a corrupted or edited value cannot exceed the hatch threshold or go negative.
		entityData.set(HEAT, Math.max(0, Math.min(HATCH_TICKS, input.getIntOr("Incubation", 0))));
		hatched = input.getBooleanOr("Hatched", false);
		if (hatched) discard();
	}
}

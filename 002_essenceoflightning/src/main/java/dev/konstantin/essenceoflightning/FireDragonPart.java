/*
 * Acts as one hitbox of a FireDragon multipart body, with its own resizable box. Damage it
 * receives is forwarded to the parent, and is treats the part and parent as the same entity. Parts
 * are never written to save data, so a part exists only through its parent.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraftforge.entity.PartEntity;

public final class FireDragonPart extends PartEntity<FireDragon> {
	private EntityDimensions dimensions;

	public void resize(float width, float height) {
		// Skips refreshDimensions when the size is unchanged, so calling it every tick is cheap.
		if (dimensions.width() == width && dimensions.height() == height) return;
		dimensions = EntityDimensions.scalable(width, height);
		refreshDimensions();
	}

	public FireDragonPart(FireDragon parent, float width, float height) {
		super(parent);
		dimensions = EntityDimensions.scalable(width, height);
		refreshDimensions();
	}

	@Override
	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Damage reaches the parent only if this part is not invulnerable to the source; the
		// parent's result is returned.
		return !isInvulnerableToBase(source) && getParent().hurtServer(level, source, amount);
	}

	@Override
	public boolean is(Entity entity) {
		return this == entity || getParent() == entity;
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		// Falls back to a 1 by 1 box only while dimensions is still unassigned during
		// construction.
		return dimensions == null ? EntityDimensions.scalable(1.0F, 1.0F) : dimensions;
	}

	@Override
	public boolean shouldBeSaved() {
		return false;
	}
}

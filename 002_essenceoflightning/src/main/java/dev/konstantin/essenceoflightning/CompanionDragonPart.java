/*
 * Acts as a child hitbox entity of a companion dragon. Damage and interaction that reach the part
 * are forwarded to the parent. The part has no synced data, saves nothing and is never saved. Its
 * size stays at a 0.7 block cube until the parent calls resize, which rebuilds the bounding box
 * through refreshDimensions.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

/** Hit volume attached to one moving region of a companion dragon. */
public final class CompanionDragonPart extends PartEntity<CompanionDragon> {
    private EntityDimensions dimensions = EntityDimensions.scalable(0.7F, 0.7F);

    public CompanionDragonPart(CompanionDragon dragon) {
        super(dragon);
        refreshDimensions();
    }

    public void resize(float width, float height) {
        this.dimensions = EntityDimensions.scalable(width, height);
        refreshDimensions();
    }

    @Override public EntityDimensions getDimensions(Pose pose) {
        // The null check covers getDimensions being called from the superclass constructor, which
        // runs before this field's initializer.
        return dimensions == null ? EntityDimensions.scalable(0.7F, 0.7F) : dimensions;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override public boolean shouldBeSaved() { return false; }
    @Override public boolean isPickable() { return true; }
    /**
     * Comparing the part with its parent returns true, so equality checks treat the part as the
     * dragon.
     */
    @Override public boolean is(Entity entity) { return this == entity || getParent() == entity; }

    @Override public boolean hurtServer(
            ServerLevel level, DamageSource source, float damage
    ) {
        // The part has no health of its own. The parent takes the damage and decides the result.
        return getParent().hurtServer(level, source, damage);
    }

    @Override public InteractionResult interact(
            Player player, InteractionHand hand, Vec3 location
    ) {
        // The click location is dropped, because the parent's mobInteract takes only the player
        // and the hand.
        return getParent().mobInteract(player, hand);
    }
}

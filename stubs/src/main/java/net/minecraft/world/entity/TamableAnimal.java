// Stand-in for the game's TamableAnimal (the host is not available here): an animal that a player can own and order to sit.
package net.minecraft.world.entity;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Keeps tame, owner and sitting state in plain fields; setTame ignores its second argument, where
 * the game applies taming side effects when it is true.
 */
public abstract class TamableAnimal extends AgeableMob implements OwnableEntity {
    private EntityReference<LivingEntity> owner;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }

    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwnerReference(EntityReference<LivingEntity> owner) {
        this.owner = owner;
    }

    public void setOwner(Player player) {
        owner = player == null ? null : EntityReference.of(player.getUUID());
    }

    /**
     * The owning player, while they are in the same level.
     */
    @Override
    public LivingEntity getOwner() {
        return owner == null ? null : level().getPlayerByUUID(owner.getUUID());
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }

    /**
     * Always false in this stub; in the game an animal that is not already in love can fall in
     * love.
     */
    public boolean canFallInLove() {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (owner != null) output.store("Owner", UUIDUtil.CODEC, owner.getUUID());
        output.putBoolean("Sitting", orderedToSit);
    }

    /**
     * An animal with an owner loads tame, and one ordered to sit loads sitting.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        owner = input.read("Owner", UUIDUtil.CODEC).<EntityReference<LivingEntity>>map(EntityReference::of).orElse(null);
        tame = owner != null;
        orderedToSit = input.getBooleanOr("Sitting", false);
        inSittingPose = orderedToSit;
    }
}

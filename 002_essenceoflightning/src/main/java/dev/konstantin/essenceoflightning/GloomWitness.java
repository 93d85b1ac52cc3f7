/*
 * A stationary, named, non-hostile Glooman that holds a soul lantern in its off hand. It only
 * floats and looks around, ignores targets, takes no damage, cannot be pushed, teleported or
 * despawned, and opens a screen through GloomWitnessNetwork when a player uses their main hand on
 * it. Every 20 ticks on the server, if its UUID matches the id stored in GloomWitnessData, it is
 * moved back to the stored home when it has strayed more than 3 blocks.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class GloomWitness extends Glooman {
    public GloomWitness(EntityType<? extends Glooman> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setCustomName(Component.translatable("entity.essenceoflightning.gloom_witness"));
        setCustomNameVisible(true);
        setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SOUL_LANTERN));
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 10.0f));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    /**
     * Runs without calling super, so the inherited server AI step is skipped. Each tick forces the
     * witness visible and curious and stops any path.
     */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        setInvisible(false);
        setCurious(true);
        getNavigation().stop();
    }

    /**
     * Left empty, so no target is ever stored.
     */
    @Override
    public void setTarget(LivingEntity target) {
    }

    /**
     * Returns false without calling super, so damage is never applied.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Interaction arrives once for each hand, so only the main hand opens the screen and the
        // off hand passes. SUCCESS is returned on the client too, where nothing is opened.
        if (hand == InteractionHand.MAIN_HAND) {
            if (player instanceof ServerPlayer serverPlayer) {
                GloomWitnessNetwork.open(serverPlayer, this);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        // distanceToSqr above 9 means more than 3 blocks away: at 4 blocks the value is 16, and
        // the witness is moved. A witness whose UUID does not match the stored id is never pulled
        // back, and the default empty id matches none.
        if (level() instanceof ServerLevel level && tickCount % 20 == 0) {
            GloomWitnessData data = GloomWitnessHome.data(level);
            if (data.id.equals(getUUID().toString())
                && position().distanceToSqr(Vec3.atBottomCenterOf(data.home)) > 9.0) {
                setPos(Vec3.atBottomCenterOf(data.home));
            }
        }
    }
}

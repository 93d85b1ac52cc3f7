/*
 * Gives the axe a delayed heavy swing. use checks that a swing is allowed, stores a due game time
 * and a slam flag in the player's persistent data, and starts the windup. tick runs on the post
 * player tick and delivers the hit once that time arrives. The two methods share state only
 * through the WroughtAxeReady and WroughtAxeSlam keys, so a pending swing lasts across ticks
 * without any fields on the item.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

public final class WroughtAxeItem extends Item {
    public WroughtAxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND
                || player.getCooldowns().isOnCooldown(player.getItemInHand(hand))
                || player.getAttackStrengthScale(0.5f) < 1.0f) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel serverLevel) {
            // Crouching while on the ground turns the swing into a slam.
            boolean slam = player.isShiftKeyDown() && player.onGround();
            // The hit itself lands 10 ticks later in tick()
            player.getPersistentData().putLong("WroughtAxeReady", serverLevel.getGameTime() + 10L);
            player.getPersistentData().putBoolean("WroughtAxeSlam", slam);
            // For example, used at game time 1000, the hit fires at 1010 and the cooldown lasts
            // until 1030.
            player.getCooldowns().addCooldown(player.getMainHandItem(), 30);
            player.swing(hand, SwingAnimation.DEFAULT, true);
            serverLevel.playSound(null, player.blockPosition(), WroughtSounds.get("pre_swing1"), SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        // The client also returns SUCCESS, but only the server schedules the hit.
        return InteractionResult.SUCCESS;
    }

    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        Player player = event.player();
        if (!(player.level() instanceof ServerLevel level)) return;
        long ready = player.getPersistentData().getLongOr("WroughtAxeReady", 0L);
        // A stored time of 0 means no swing is pending.
        if (ready == 0L || level.getGameTime() < ready) return;
        // The key is removed before the checks below, so the hit is tried only once. Dying or
        // switching items during the windup cancels it.
        player.getPersistentData().remove("WroughtAxeReady");
        if (!player.isAlive() || !player.getMainHandItem().is(EssenceOfLightning.WROUGHT_AXE.get())) return;
        boolean slam = player.getPersistentData().getBooleanOr("WroughtAxeSlam", false);
        // Candidates come from a box 5 blocks out horizontally and 1 vertically, then are filtered
        // by attackArc with reach 5.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(5.0, 1.0, 5.0), other -> other != player && other.isAlive())) {
            // A slam covers a narrower arc (80 against 120) but hits harder: 12 damage and 1.2
            // knockback against 9 and 0.8.
            if (Wroughtnaut.attackArc(player.getYRot(), player.position(), entity.position(), 5.0, slam ? 80.0f : 120.0f)) {
                entity.hurtServer(level, player.damageSources().playerAttack(player), slam ? 12.0f : 9.0f);
                // The direction vector runs from the target toward the player, which is what
                // knockback expects, so targets are pushed away.
                entity.knockback(slam ? 1.2 : 0.8, player.getX() - entity.getX(), player.getZ() - entity.getZ(), player.damageSources().playerAttack(player), slam ? 12.0f : 9.0f);
            }
        }
        level.sendParticles(slam ? ParticleTypes.EXPLOSION : ParticleTypes.SWEEP_ATTACK, player.getX() + player.getLookAngle().x * 2.0, player.getY() + 0.5, player.getZ() + player.getLookAngle().z * 2.0, slam ? 8 : 3, 1.0, 0.2, 1.0, 0.02);
        level.playSound(null, player.blockPosition(), slam ? SoundEvents.ANVIL_LAND : WroughtSounds.get("whoosh"), SoundSource.PLAYERS, 1.0f, 0.7f);
        // Resetting the attack charge makes the next use wait for a full recharge.
        player.resetAttackStrengthTicker();
    }
}

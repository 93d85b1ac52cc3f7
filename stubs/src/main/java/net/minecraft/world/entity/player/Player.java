// Stand-in for the game's Player (the host is not available here): only what the mod uses.
package net.minecraft.world.entity.player;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    /**
     * A plain attack: the attack damage scaled by the attack strength, plus the held item's bonus;
     * a hit that lands goes on to the held item.
     */
    public void attack(Entity target) {
        float strength = getAttackStrengthScale(0.5F);
        onAttack();
        if (!(target instanceof LivingEntity living) || !(level() instanceof ServerLevel level)) return;
        ItemStack stack = getMainHandItem();
        DamageSource source = damageSources().playerAttack(this);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * strength;
        if (!stack.isEmpty()) damage += stack.getItem().getAttackDamageBonus(target, damage, source);
        if (!living.hurtServer(level, source, damage) || stack.isEmpty()) return;
        stack.hurtEnemy(living, this);
        stack.postHurtEnemy(living, this);
    }

    /**
     * The swing itself, which spends the attack strength.
     */
    public void onAttack() {
        attackStrengthTicker = 0;
    }

    protected boolean isSweepAttack(boolean sprinting, boolean crouching, boolean sweeping) {
        return sweeping && !sprinting && !crouching;
    }

    /**
     * Ticks a full swing takes: twenty divided by the attack speed.
     */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    /**
     * Player-versus-player damage is always on here.
     */
    public boolean canHarmPlayer(Player other) {
        return true;
    }
}

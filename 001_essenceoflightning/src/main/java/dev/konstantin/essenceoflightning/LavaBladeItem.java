/*
 * Makes a fire sword. It sets the struck target alight and adds a flat bonus against targets that
 * are already burning. When a player swings it, it also splashes damage onto up to two more nearby
 * living entities, which LavaBladeRules picks and prices. Held in either hand, it renews a very
 * short fire resistance each inventory tick.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class LavaBladeItem extends Item {
    public LavaBladeItem(Properties properties) {
        super(properties);
    }

    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        // The bonus is checked before hurtEnemy sets fire to the target, so a target that was not
        // burning gets plain damage: with 7.5 base, a burning target takes 9.5.
        return target.isOnFire() ? LavaBladeRules.BURNING_BONUS : 0.0F;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) return;
        target.igniteForSeconds(LavaBladeRules.FIRE_SECONDS);
        if (!(attacker instanceof Player player)) return;
        // The swing strength comes from the player when it implements LavaAttackContext; otherwise
        // full strength 1.0 is assumed.
        float strength = player instanceof LavaAttackContext context ? context.magictools$lavaAttackStrength() : 1.0F;
        // Pitch is forced to 0, so the facing vector is horizontal; the front test below uses only
        // x and z.
        Vec3 look = Vec3.directionFromRotation(0.0F, player.getYRot());
        // This box is only a coarse first pass, the player's box grown by REACH in every axis;
        // inArc then checks the exact distances.
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(LavaBladeRules.REACH));
        List<LivingEntity> extra = LavaBladeRules.extraTargets(candidates,
                candidate -> {
                    Vec3 offset = candidate.position().subtract(player.position());
                    // Candidates are dropped if they are the attacker or the main target, dead or
                    // not attackable, spectators or allies, marker armor stands, or players that
                    // may not be harmed. They must also sit in the arc and be in line of sight.
                    // The survivors are sorted by distance to the main target.
                    return candidate != player && candidate != target && candidate.isAlive() && candidate.isAttackable()
                            && !candidate.isSpectator() && !player.isAlliedTo(candidate)
                            && (!(candidate instanceof ArmorStand stand) || !stand.isMarker())
                            && (!(candidate instanceof Player other) || player.canHarmPlayer(other))
                            && LavaBladeRules.inArc(player.distanceToSqr(candidate), target.distanceToSqr(candidate), offset.x * look.x + offset.z * look.z)
                            && player.hasLineOfSight(candidate);
                }, target::distanceToSqr);
        DamageSource damageSource = player.damageSources().playerAttack(player);
        float baseDamage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        for (LivingEntity candidate : extra) {
            // Fire is set only when the hit actually lands, so a candidate that refuses the damage
            // is not set alight.
            if (candidate.hurtServer(level, damageSource, LavaBladeRules.damage(baseDamage, strength, candidate.isOnFire())))
                candidate.igniteForSeconds(LavaBladeRules.FIRE_SECONDS);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // Because && binds tighter than ||, this returns when the holder is not a player, or when
        // neither hand holds this item.
        if (!(holder instanceof Player player) || player.getMainHandItem().getItem() != this && player.getOffhandItem().getItem() != this) return;
        // The effect lasts 2 ticks and is ambient, with no particles or icon, so protection fades
        // almost at once after the blade leaves both hands.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 2, 0, true, false, false));
    }
}

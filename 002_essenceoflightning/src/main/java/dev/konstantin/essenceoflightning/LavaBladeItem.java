/*
 * Defines a melee weapon item. It adds a flat bonus against targets that are already burning and
 * sets each struck target on fire. When the attacker is a player, it also hurts and ignites more
 * nearby entities, which the LavaBladeRules helpers pick and weigh. All hit handling runs only on
 * the server. While the blade is in either hand, each inventory tick renews a very short fire
 * resistance effect, so the effect ends soon after the blade leaves the player's hands.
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

    /**
     * Returns LavaBladeRules.BURNING_BONUS when the target is already on fire and 0 otherwise. The
     * bonus is flat, so it does not scale with the base damage passed in.
     */
    public float getAttackDamageBonus(Entity target, float damage, DamageSource damageSource) {
        return target.isOnFire() ? LavaBladeRules.BURNING_BONUS : 0.0F;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Ignition and the extra hits are applied only on a server level. On the client this
        // returns before anything else runs.
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }

        target.igniteForSeconds(LavaBladeRules.FIRE_SECONDS);

        if (attacker instanceof Player player) {
            // Defaults to full strength 1.0F when the player does not implement LavaAttackContext.
            // Otherwise the strength reported for this attack scales the extra damage further
            // down.
            float lavaStrength = player instanceof LavaAttackContext context
                    ? context.magictools$lavaAttackStrength()
                    : 1.0F;

            // Lava-Schwung: weitere Ziele im Bogen vor dem Spieler werden mitgetroffen und entzuendet.
            Vec3 facing = Vec3.directionFromRotation(0.0F, player.getYRot());
            // Coarse search: the player's bounding box is grown by REACH on every side. The filter
            // below narrows this down to the real extra targets.
            List<LivingEntity> nearby = level.getEntitiesOfClass(
                    LivingEntity.class,
                    player.getBoundingBox().inflate(LavaBladeRules.REACH));
            // Each candidate must be alive, attackable, not allied, harmable and visible, and must
            // be neither the player nor the main target. inArc receives the squared distances from
            // the player and from the main target, plus the horizontal dot product of the offset
            // with the yaw-only facing. For example, a player at yaw 0 faces +z, so a victim 3
            // blocks ahead gives 3 and one 3 blocks behind gives -3. The key passed last is each
            // victim's squared distance to the main target.
            List<LivingEntity> closest = LavaBladeRules.extraTargets(nearby,
                    victim -> victim != player
                            && victim != target
                            && victim.isAlive()
                            && victim.isAttackable()
                            && !victim.isSpectator()
                            && !player.isAlliedTo(victim)
                            && !(victim instanceof ArmorStand stand && stand.isMarker())
                            && (!(victim instanceof Player victimPlayer) || player.canHarmPlayer(victimPlayer))
                            && LavaBladeRules.inArc(
                                    player.distanceToSqr(victim),
                                    target.distanceToSqr(victim),
                                    (victim.position().x - player.position().x) * facing.x
                                            + (victim.position().z - player.position().z) * facing.z)
                            && player.hasLineOfSight(victim),
                    target::distanceToSqr);

            // One player-attack damage source is shared by every extra hit, so those hits are
            // credited to the player.
            DamageSource damageSource = player.damageSources().playerAttack(player);
            // Extra damage starts from the player's attack damage attribute. The burning bonus
            // above is not part of this value.
            float sweepDamage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
            for (LivingEntity victim : closest) {
                float extra = LavaBladeRules.damage(sweepDamage, lavaStrength, victim.isOnFire());
                // A victim is ignited only when hurtServer reports the hit landed, so a victim
                // that ignores the damage is not set on fire.
                if (victim.hurtServer(level, damageSource, extra)) {
                    victim.igniteForSeconds(LavaBladeRules.FIRE_SECONDS);
                }
            }
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // The check looks at the main hand and offhand items directly, not at the slot this tick
        // is for. The effect lasts 2 ticks at amplifier 0, is ambient, and shows no particles and
        // no icon.
        if (holder instanceof Player player
                && (player.getMainHandItem().getItem() == this || player.getOffhandItem().getItem() == this)) {
            // Kurzzeitige Feuerresistenz, solange die Klinge in einer Hand liegt.
            player.addEffect(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE,
                    2,
                    0,
                    true,
                    false,
                    false));
        }
    }
}

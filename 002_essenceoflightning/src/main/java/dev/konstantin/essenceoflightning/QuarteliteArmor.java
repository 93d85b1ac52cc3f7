/*
 * Defines the quartelite armor material and adjusts the damage players take according to how many
 * quartelite pieces they wear. onHurt counts the pieces with pieces and scales the event's damage
 * by multiplier, which picks a rate by damage source: fall damage and mob melee hits are reduced,
 * mob projectiles increased.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class QuarteliteArmor {
    /**
     * Durability multiplier 40, netherite defense values, enchantability 15, toughness 2.5,
     * knockback resistance 0.05, repaired with the same item tag as the tool material.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            40,
            ArmorMaterials.NETHERITE.defense(),
            15,
            SoundEvents.ARMOR_EQUIP_NETHERITE,
            2.5F,
            0.05F,
            QuarteliteMaterial.REPAIR_ITEMS,
            ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("essenceoflightning", "quartelite")));

    private QuarteliteArmor() {
    }

    /**
     * Each slot counts only with the matching quartelite piece, so the result is 0 to 4.
     */
    public static int pieces(LivingEntity entity) {
        int pieces = 0;
        if (entity.getItemBySlot(EquipmentSlot.HEAD).is(EssenceOfLightning.QUARTELITE_HELMET.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.CHEST).is(EssenceOfLightning.QUARTELITE_CHESTPLATE.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.LEGS).is(EssenceOfLightning.QUARTELITE_LEGGINGS.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.FEET).is(EssenceOfLightning.QUARTELITE_BOOTS.get())) {
            pieces++;
        }
        return pieces;
    }

    /**
     * Damage multiplier for the number of worn pieces: less fall damage and
     * less direct mob melee damage, but more damage from mob projectiles.
     */
    public static float multiplier(int pieces, DamageSource source) {
        // Fall is tested first; with 4 pieces fall damage becomes 0.7, a mob projectile 1.12 and
        // mob melee 0.88 times the original.
        int worn = Math.clamp(pieces, 0, 4);
        if (source.is(DamageTypes.FALL)) {
            return 1.0F - 0.075F * worn;
        }
        if (source.getEntity() instanceof Mob) {
            if (source.is(DamageTypeTags.IS_PROJECTILE)) {
                return 1.0F + 0.03F * worn;
            }
            // Only melee hits dealt by the mob itself.
            if (source.getDirectEntity() == source.getEntity()
                    && (source.is(DamageTypes.MOB_ATTACK)
                            || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO))) {
                return 1.0F - 0.03F * worn;
            }
        }
        return 1.0F;
    }

    public static void onHurt(LivingHurtEvent event) {
        // Only players with positive damage are changed; wearing no pieces leaves the amount
        // untouched.
        if (!(event.getEntity() instanceof Player) || event.getAmount() <= 0.0F) {
            return;
        }
        int pieces = pieces(event.getEntity());
        if (pieces == 0) {
            return;
        }
        event.setAmount(event.getAmount() * multiplier(pieces, event.getSource()));
    }
}

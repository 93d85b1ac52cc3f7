/*
 * Defines the viking armor material and applies the set bonus through a LivingHurtEvent handler.
 * onHurt filters for direct player melee, then scales the damage by the count from pieces.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** The viking armor material and its set bonus: 1.5% extra damage for every worn piece on the
 *  wearer's own direct melee hits. */
public final class VikingArmor {

    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "repairs_viking_armor"));

    /**
     * Durability base 24, the defense value for each armor type, enchantability 16, toughness 1
     * and no knockback resistance; repaired with items in REPAIR_ITEMS.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            24,
            Map.of(ArmorType.HELMET, 2, ArmorType.CHESTPLATE, 7, ArmorType.LEGGINGS, 6,
                    ArmorType.BOOTS, 3, ArmorType.BODY, 9),
            16,
            SoundEvents.ARMOR_EQUIP_IRON,
            1.0F,
            0.0F,
            REPAIR_ITEMS,
            ResourceKey.create(EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("essenceoflightning", "viking")));

    private VikingArmor() {
    }

    /**
     * Counts only the matching viking item in each of the four worn armor slots, giving 0 to 4;
     * the BODY defense entry plays no part in the bonus.
     */
    public static int pieces(LivingEntity entity) {
        int pieces = 0;
        if (entity.getItemBySlot(EquipmentSlot.HEAD).is(EssenceOfLightning.VIKING_HELMET.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.CHEST).is(EssenceOfLightning.VIKING_CHESTPLATE.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.LEGS).is(EssenceOfLightning.VIKING_LEGGINGS.get())) {
            pieces++;
        }
        if (entity.getItemBySlot(EquipmentSlot.FEET).is(EssenceOfLightning.VIKING_BOOTS.get())) {
            pieces++;
        }
        return pieces;
    }

    public static void onHurt(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Zero or negative hits, and damage not caused by a player, are left unchanged.
        if (event.getAmount() <= 0.0F || !(source.getEntity() instanceof Player player)) {
            return;
        }
        // Projectiles and other indirect damage are excluded because the player must be the direct
        // entity and the type must be PLAYER_ATTACK.
        if (source.getDirectEntity() != player || !source.is(DamageTypes.PLAYER_ATTACK)) {
            return;
        }
        // With all four pieces the factor is 1.06, so 10 damage becomes 10.6.
        event.setAmount(event.getAmount() * (1.0F + 0.015F * pieces(player)));
    }
}

/*
 * Defines the water dragon armor material and a per-player tick handler that grants effects
 * according to how many WaterDragonArmorItem pieces are worn. The handler counts the worn pieces
 * with pieces, then refreshes the effects.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.event.TickEvent;

public final class WaterDragonArmor {
    public static final TagKey<Item> REPAIR = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "repairs_water_dragon_armor"));

    /**
     * Durability factor 30, per-slot defense, enchantability 25, toughness 2.5, no knockback
     * resistance, repaired by items in REPAIR.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(30,
            Map.of(ArmorType.HELMET, 4, ArmorType.CHESTPLATE, 7, ArmorType.LEGGINGS, 8,
                    ArmorType.BOOTS, 4, ArmorType.BODY, 11),
            25, SoundEvents.ARMOR_EQUIP_DIAMOND, 2.5F, 0.0F, REPAIR,
            ResourceKey.create(EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("essenceoflightning", "water_dragon_armor")));

    /**
     * Only the four worn-armor slots are counted, so the result ranges from 0 to 4.
     */
    public static int pieces(LivingEntity entity) {
        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.HEAD,
                EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET })
            if (entity.getItemBySlot(slot).getItem() instanceof WaterDragonArmorItem) count++;
        return count;
    }

    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        var player = event.player();
        // Runs server-side once every 20 ticks for living players.
        if (player.level().isClientSide() || player.tickCount % 20 != 0 || !player.isAlive()) return;
        int pieces = pieces(player);
        if (pieces <= 0) return;
        // Effects last 50 ticks, outlasting the 20-tick refresh so they never lapse while the
        // armor stays on.
        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 50, 0, false, false, true));
        if (player.isInWater())
            player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 50, pieces - 1, false, false, true));
    }

    private WaterDragonArmor() {}
}

package dev.konstantin.essenceoflightning;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The Fire Dragon armor material and full-set rules:
 * <ul>
 *   <li>full set: {@link #onAttack} reports fire damage against the wearer,
 *       {@link #tick} clears any fire on the wearer server-side;</li>
 *   <li>repair: {@link #REPAIR_ITEMS} is wired into {@link #MATERIAL}.</li>
 * </ul>
 */
public final class FireDragonArmor {
    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "repairs_fire_dragon_armor"));

    /**
     * Durability multiplier 33; BODY is the defense for body armour such as horse armour.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            33,
            Map.of(
                    ArmorType.HELMET, 4,
                    ArmorType.CHESTPLATE, 10,
                    ArmorType.LEGGINGS, 7,
                    ArmorType.BOOTS, 4,
                    ArmorType.BODY, 13),
            10,
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            2.0F,
            0.0F,
            REPAIR_ITEMS,
            ResourceKey.create(EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("essenceoflightning", "fire_dragon_armor")));

    private FireDragonArmor() {
    }

    /** Whether the entity wears all four Fire Dragon pieces. */
    public static boolean fullSet(LivingEntity entity) {
        // Exact item checks, so mixed or partial sets do not count.
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(EssenceOfLightning.FIRE_DRAGON_HELMET.get())
                && entity.getItemBySlot(EquipmentSlot.CHEST).is(EssenceOfLightning.FIRE_DRAGON_CHESTPLATE.get())
                && entity.getItemBySlot(EquipmentSlot.LEGS).is(EssenceOfLightning.FIRE_DRAGON_LEGGINGS.get())
                && entity.getItemBySlot(EquipmentSlot.FEET).is(EssenceOfLightning.FIRE_DRAGON_BOOTS.get());
    }

    /** True when the attack is fire damage and the target wears the full set. */
    public static boolean onAttack(LivingAttackEvent event) {
        // Returns a decision only; cancelling the event is left to the caller.
        return event.getSource().is(DamageTypeTags.IS_FIRE) && fullSet(event.getEntity());
    }

    /** Extinguishes full-set wearers on the server side. */
    public static void tick(TickEvent.PlayerTickEvent.Post event) {
        // Fire is cleared on the server every tick, so a full-set wearer never stays burning.
        if (event.side() == LogicalSide.SERVER && fullSet(event.player())) {
            event.player().clearFire();
        }
    }
}

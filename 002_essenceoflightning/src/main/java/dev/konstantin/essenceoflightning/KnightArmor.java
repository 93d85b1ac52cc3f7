/*
 * Defines the armor material for knight armor: defense per armor slot, toughness, equip sound and
 * enchantability, with repair ingredients taken from an item tag and textures from the knight
 * equipment asset.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

public final class KnightArmor {
    /**
     * The tag essenceoflightning:repairs_knight_armor; items listed in that tag's data can repair
     * the armor in an anvil.
     */
    public static final TagKey<Item> REPAIR_ITEMS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "repairs_knight_armor"));

    /**
     * 29 multiplies each armor type's base durability, so a helmet gets 11 × 29 = 319. Player
     * pieces give 3 + 8 + 7 + 3 = 21 defense as a set, and BODY is for armor worn by animals. 16
     * is the enchantment value, 2.0 the toughness and 0.0 the knockback resistance.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(29,
            Map.of(ArmorType.HELMET, 3,
                    ArmorType.CHESTPLATE, 8,
                    ArmorType.LEGGINGS, 7,
                    ArmorType.BOOTS, 3,
                    ArmorType.BODY, 11),
            16,
            SoundEvents.ARMOR_EQUIP_IRON,
            2.0F,
            0.0F,
            REPAIR_ITEMS,
            ResourceKey.create(EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("essenceoflightning", "knight")));

    private KnightArmor() {}
}

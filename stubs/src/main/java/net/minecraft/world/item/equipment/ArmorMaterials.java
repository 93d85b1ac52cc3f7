// Stand-in for the game's armour materials (the host is not available here): only the one the mod names.
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public final class ArmorMaterials {
    public static final ArmorMaterial NETHERITE = new ArmorMaterial(37,
            Map.of(ArmorType.HELMET, 3, ArmorType.CHESTPLATE, 8, ArmorType.LEGGINGS, 6, ArmorType.BOOTS, 3, ArmorType.BODY, 11),
            15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F,
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "repairs_netherite_armor")),
            new ResourceKey<>(EquipmentAssets.ROOT_ID.location(), Identifier.fromNamespaceAndPath("minecraft", "netherite")));

    private ArmorMaterials() {
    }
}

/*
 * Defines a wearable helmet item and its armor material, and gives the client a custom model to
 * draw it with. The static material holds the stats and the equipment asset key. initializeClient
 * registers a client extension that replaces the default humanoid armor model with one chosen from
 * the wearer's baby flag.
 */
package dev.konstantin.essenceoflightning;

import dev.konstantin.essenceoflightning.client.WroughtHelmetModel;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class WroughtHelmetItem extends Item {
    /**
     * Defense comes from the per-type map, so a helmet gets 2 points. Repairs use the iron tool
     * materials tag, and the asset key names an equipment asset under this mod's namespace.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            15,
            Map.of(ArmorType.HELMET, 2, ArmorType.CHESTPLATE, 6, ArmorType.LEGGINGS, 5, ArmorType.BOOTS, 2, ArmorType.BODY, 6),
            9,
            SoundEvents.ARMOR_EQUIP_IRON,
            0.0F,
            0.1F,
            ItemTags.IRON_TOOL_MATERIALS,
            ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("essenceoflightning", "wrought_helmet"))
    );

    public WroughtHelmetItem(Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public Model getGenericArmorModel(
                    HumanoidRenderState state,
                    ItemStack stack,
                    EquipmentSlot slot,
                    HumanoidModel<?> model
            ) {
                // Slot, stack and the default model passed in are ignored; the result depends only
                // on whether the render state is a baby.
                return WroughtHelmetModel.forAge(state.isBaby);
            }
        });
    }
}

// Stand-in for the loader's client item extensions (the host is not available here): only what the mod uses.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    /**
     * The model an armour piece is drawn with when worn.
     */
    Model getGenericArmorModel(HumanoidRenderState state, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original);
}

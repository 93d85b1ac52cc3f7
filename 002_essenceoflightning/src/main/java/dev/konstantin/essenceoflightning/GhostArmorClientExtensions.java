/*
 * Client hook giving GhostArmorItem its worn model: for each slot being drawn it returns
 * GhostArmorModel.forSlot.
 */
package dev.konstantin.essenceoflightning;

import dev.konstantin.essenceoflightning.client.GhostArmorModel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

class GhostArmorClientExtensions implements IClientItemExtensions {
    GhostArmorClientExtensions(GhostArmorItem item) {}

    @Override
    public Model getGenericArmorModel(HumanoidRenderState state, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> model) {
        // Ignores the default humanoid model passed in, so the choice depends only on the slot and
        // the render state's baby flag.
        return GhostArmorModel.forSlot(slot, state.isBaby);
    }
}

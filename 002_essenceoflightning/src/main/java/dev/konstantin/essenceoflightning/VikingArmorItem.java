package dev.konstantin.essenceoflightning;

import dev.konstantin.essenceoflightning.client.VikingArmorModel;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Viking armor piece worn with the three-layer VikingArmorModel; the set bonus lives in
 * VikingArmor.
 */
public final class VikingArmorItem extends Item {
    public VikingArmorItem(Properties properties) {
        super(properties);
    }

    /**
     * Forge calls this on the client only, so the client model class is used only there.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // The model returned here replaces the default armor model for this item's pieces.
            @Override
            public Model getGenericArmorModel(
                    HumanoidRenderState state,
                    ItemStack stack,
                    EquipmentSlot slot,
                    HumanoidModel<?> model
            ) {
                // Picked by slot and baby flag; the stack and the default model are ignored.
                return VikingArmorModel.forSlot(slot, state.isBaby);
            }
        });
    }
}

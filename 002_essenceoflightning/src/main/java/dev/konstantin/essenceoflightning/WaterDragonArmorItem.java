package dev.konstantin.essenceoflightning;

import dev.konstantin.essenceoflightning.client.WaterDragonArmorModel;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Water dragon armor piece worn with WaterDragonArmorModel; WaterDragonArmor counts worn pieces by
 * this class.
 */
public final class WaterDragonArmorItem extends Item {
    public WaterDragonArmorItem(Properties properties) {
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
                return WaterDragonArmorModel.forSlot(slot, state.isBaby);
            }
        });
    }
}

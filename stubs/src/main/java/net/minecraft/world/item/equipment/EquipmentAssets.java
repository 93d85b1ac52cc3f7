// Stand-in for the game's EquipmentAssets (the host is not available here): only what the mod uses.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class EquipmentAssets {
    public static final ResourceKey<Registry<EquipmentAsset>> ROOT_ID = Registries.key("minecraft", "equipment_asset");

    private EquipmentAssets() {
    }
}

// Stand-in for the game's EquipmentAsset (the host is not available here): the type that names the look of worn equipment.
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}

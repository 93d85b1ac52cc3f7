// Stand-in for the game's EquipmentSlot (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}

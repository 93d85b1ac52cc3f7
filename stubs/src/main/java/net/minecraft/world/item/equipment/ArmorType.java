// Stand-in for the game's ArmorType (the host is not available here): the pieces of armour.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    BODY
}

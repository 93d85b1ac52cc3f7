// Stand-in for the game's ItemDisplayContext (the host is not available here): only the ways of showing an item the mod names.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_RIGHT_HAND,
    GROUND
}

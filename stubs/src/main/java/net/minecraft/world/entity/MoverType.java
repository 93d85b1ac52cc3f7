// Stand-in for the game's MoverType (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}

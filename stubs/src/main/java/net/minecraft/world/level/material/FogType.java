// Stand-in for the game's FogType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.material;

public enum FogType {
    ATMOSPHERIC
}

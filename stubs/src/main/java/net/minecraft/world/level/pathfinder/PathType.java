// Stand-in for the game's PathType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WATER,
    LAVA
}

// Stand-in for the game's Heightmap (the host is not available here): only the kinds of height the mod asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG,
        OCEAN_FLOOR_WG,
        MOTION_BLOCKING_NO_LEAVES
    }
}

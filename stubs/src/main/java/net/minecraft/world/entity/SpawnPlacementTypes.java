// Stand-in for the game's spawn placement types (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
    };

    private SpawnPlacementTypes() {
    }
}

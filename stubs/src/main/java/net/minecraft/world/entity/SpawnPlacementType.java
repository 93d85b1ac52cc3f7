// Stand-in for the game's SpawnPlacementType (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}

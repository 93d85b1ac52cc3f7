// Stand-in for the game's EntitySpawnReason (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    BREEDING,
    CHUNK_GENERATION,
    EVENT,
    STRUCTURE,
    TRIGGERED
}

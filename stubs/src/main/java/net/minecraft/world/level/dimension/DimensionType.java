// Stand-in for the game's DimensionType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling) {
}

// Stand-in for the game's SlabType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP
}

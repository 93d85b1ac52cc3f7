// Stand-in for the game's SpeleothemThickness (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public enum SpeleothemThickness {
    TIP
}

// Stand-in for the game's Mirror (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE
}

// Stand-in for the game's Pose (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}

// Stand-in for the game's HumanoidArm (the host is not available here): only what the mod uses.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}

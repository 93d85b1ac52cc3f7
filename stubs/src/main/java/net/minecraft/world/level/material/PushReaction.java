// Stand-in for the game's PushReaction (the host is not available here): only what the mod uses.
package net.minecraft.world.level.material;

public enum PushReaction {
    IMMOVEABLE
}

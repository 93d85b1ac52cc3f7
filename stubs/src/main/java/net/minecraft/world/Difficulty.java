// Stand-in for the game's Difficulty (the host is not available here): the difficulty a level is played on.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    NORMAL
}

// Stand-in for the game's RandomState (the host is not available here): the noise a world's terrain comes from; terrain is not generated here.
package net.minecraft.world.level.levelgen;

public class RandomState {
}

// Stand-in for the game's DifficultyInstance (the host is not available here): only a type that spawn hooks pass on.
package net.minecraft.world;

public class DifficultyInstance {
}

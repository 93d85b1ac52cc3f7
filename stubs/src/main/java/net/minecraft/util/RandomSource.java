// Stand-in for the game's RandomSource (the host is not available here): only what the mod uses.
package net.minecraft.util;

public interface RandomSource {
    boolean nextBoolean();
}

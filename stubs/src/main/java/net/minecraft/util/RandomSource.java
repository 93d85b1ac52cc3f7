// Stand-in for the game's RandomSource (the host is not available here): only what the mod uses.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean nextBoolean();

    static RandomSource create(long seed) {
        return new Random(seed)::nextBoolean;
    }
}

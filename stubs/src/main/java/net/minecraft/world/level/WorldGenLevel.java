// Stand-in for the game's WorldGenLevel (the host is not available here): a world being generated.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();

    /**
     * Whether generation may write a block there; everywhere may here.
     */
    default boolean ensureCanWrite(BlockPos pos) {
        return true;
    }
}

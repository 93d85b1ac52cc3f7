// Stand-in for the game's LevelChunkSection (the host is not available here): a view of a sixteen-block cube of a level.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int minX;
    private final int minY;
    private final int minZ;

    public LevelChunkSection(Level level, int minX, int minY, int minZ) {
        this.level = level;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
    }

    /**
     * The state at coordinates from 0 to 15 inside the section.
     */
    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(new BlockPos(minX + x, minY + y, minZ + z));
    }

    /**
     * Whether any block of the section matches; this looks at every block.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++)
                    if (predicate.test(getBlockState(x, y, z))) return true;
        return false;
    }
}

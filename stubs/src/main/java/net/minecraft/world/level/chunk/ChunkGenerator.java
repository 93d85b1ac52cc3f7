// Stand-in for the game's ChunkGenerator (the host is not available here): terrain generation is not rebuilt, so its columns are empty.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    /**
     * A column of nothing but air.
     */
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        return new NoiseColumn(height.getMinY(), new BlockState[0]);
    }

    /**
     * The bottom of the world, as no terrain is generated.
     */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return height.getMinY();
    }
}

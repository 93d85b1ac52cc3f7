// Stand-in for the game's LevelReader (the host is not available here): a world whose blocks, heights and biomes can be read.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter, LevelHeightAccessor {
    Holder<Biome> getBiome(BlockPos pos);

    boolean canSeeSky(BlockPos pos);

    /**
     * The height just above the highest block of the kind the heightmap counts in the column.
     */
    int getHeight(Heightmap.Types type, int x, int z);
}

// Stand-in for the game's ConcentricRingsStructurePlacement (the host is not available here): structures on rings around the world's centre.
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class ConcentricRingsStructurePlacement extends StructurePlacement {
    private final int distance;
    private final int spread;
    private final int count;
    private final HolderSet<Biome> preferredBiomes;

    protected ConcentricRingsStructurePlacement(int distance, int spread, int count, HolderSet<Biome> preferredBiomes) {
        this.distance = distance;
        this.spread = spread;
        this.count = count;
        this.preferredBiomes = preferredBiomes;
    }

    public HolderSet<Biome> preferredBiomes() {
        return preferredBiomes;
    }

    /**
     * A chunk qualifies when it is one of the ring positions.
     */
    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) {
        // A null ring list throws here; the game treats it as no match.
        return state.getRingPositionsFor(this).contains(new ChunkPos(x, z));
    }
}

// Stand-in for the game's StructurePlacement (the host is not available here): which chunks a structure may start in.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z);

    public abstract MapCodec<? extends StructurePlacement> codec();
}

// Stand-in for the game's StructureManager (the host is not available here): the structures generated in a world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /**
     * Records a structure generated in the world; chunk generation is not rebuilt here, so this is
     * how a structure comes to be there.
     */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /**
     * The generated structure of the tag that has a piece whose box holds the position, or an
     * empty, invalid start.
     */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : starts)
            if (tag.contains(start.getStructure()) && start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))) return start;
        // Each miss gives a new start, not the game's shared invalid one.
        return new StructureStart(null, ChunkPos.containing(pos), List.of());
    }
}

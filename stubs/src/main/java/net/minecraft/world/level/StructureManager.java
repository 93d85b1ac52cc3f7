// Stand-in for the game's StructureManager (the host is not available here): the structures generated in a world; none are generated here.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /**
     * The structure of the tag that has a piece at the position; as none are generated, an
     * empty, invalid start.
     */
    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        return new StructureStart(null, ChunkPos.containing(pos), List.of());
    }
}

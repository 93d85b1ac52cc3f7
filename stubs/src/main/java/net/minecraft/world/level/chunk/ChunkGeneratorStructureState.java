// Stand-in for the game's ChunkGeneratorStructureState (the host is not available here): where structures may start; no ring positions are worked out here.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

public class ChunkGeneratorStructureState {
    /**
     * The chunks a ring placement puts its structures in; none here.
     */
    public List<ChunkPos> getRingPositionsFor(ConcentricRingsStructurePlacement placement) {
        return List.of();
    }
}

// Stand-in for the game's StructureTemplate (the host is not available here): a size and the blocks by position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final Vec3i size;
    private final Map<BlockPos, BlockState> blocks;

    public StructureTemplate(Vec3i size, Map<BlockPos, BlockState> blocks) {
        this.size = size;
        this.blocks = blocks;
    }

    public Vec3i getSize() {
        return size;
    }

    /**
     * The positions of one block, placed at the given origin.
     */
    public List<BlockPos> filterBlocks(BlockPos origin, StructurePlaceSettings settings, Block block) {
        return blocks.entrySet().stream().filter(entry -> entry.getValue().is(block)).map(Map.Entry::getKey)
                .map(pos -> new BlockPos(origin.getX() + pos.getX(), origin.getY() + pos.getY(), origin.getZ() + pos.getZ())).toList();
    }
}

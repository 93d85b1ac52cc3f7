// Stand-in for the game's StructureTemplate (the host is not available here): a size and the blocks by position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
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
     * The template's blocks by their position relative to its origin.
     */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /**
     * The positions of one block, placed at the given origin.
     */
    public List<BlockPos> filterBlocks(BlockPos origin, StructurePlaceSettings settings, Block block) {
        return blocks.entrySet().stream().filter(entry -> entry.getValue().is(block)).map(Map.Entry::getKey)
                .map(pos -> calculateRelativePosition(settings, pos).offset(origin)).toList();
    }

    /**
     * A position in the template turned as the settings say, still relative to the origin.
     */
    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        // Ignores the settings' mirror and rotation pivot, which the game also applies.
        return pos.rotate(settings.getRotation());
    }

    /**
     * The origin to place the template at so that, turned, its lowest corner lands on the given
     * corner.
     */
    public BlockPos getZeroPositionWithTransform(BlockPos corner, Mirror mirror, Rotation rotation) {
        BlockPos far = new BlockPos(Math.max(size.getX() - 1, 0), 0, Math.max(size.getZ() - 1, 0)).rotate(rotation);
        return corner.offset(-Math.min(far.getX(), 0), 0, -Math.min(far.getZ(), 0));
    }
}

// Stand-in for the game's BlockEntity (the host is not available here): the extra state of the block at one position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * Marks the block entity for saving; there is no saving here.
     */
    public void setChanged() {
    }
}

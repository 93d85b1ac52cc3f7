// Stand-in for the game's BlockEntity (the host is not available here): the extra state of the block at one position.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
    /**
     * Marks the block entity for saving; there is no saving here.
     */
    public void setChanged() {
    }
}

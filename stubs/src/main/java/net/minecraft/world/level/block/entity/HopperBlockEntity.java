// Stand-in for the game's HopperBlockEntity (the host is not available here): five slots; it moves no items by itself here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends RandomizableContainerBlockEntity {
    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 5);
    }
}

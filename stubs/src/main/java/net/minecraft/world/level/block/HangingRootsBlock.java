// Stand-in for the game's HangingRootsBlock (the host is not available here): hanging roots.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class HangingRootsBlock extends Block {
    public HangingRootsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

// Stand-in for the game's BlockModelResolver (the host is not available here): fills block render states; no models are loaded.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    /**
     * The state then holds the block state and how it is shown.
     */
    public void update(BlockModelRenderState state, BlockState blockState, BlockDisplayContext displayContext) {
        state.blockState = blockState;
        state.displayContext = displayContext;
    }
}

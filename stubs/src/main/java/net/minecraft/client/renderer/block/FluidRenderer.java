// Stand-in for the game's FluidRenderer (the host is not available here): meshes fluid blocks; nothing is meshed.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    public void tesselate(BlockAndTintGetter level, BlockPos pos, Output output, BlockState blockState, FluidState fluidState) {
    }

    /**
     * One face: four corners of x, y, z, u and v each, then the colour, the packed light and whether
     * the back is drawn too.
     */
    private void addFace(VertexConsumer buffer, float x0, float y0, float z0, float u0, float v0, float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3, int color, int lightCoords,
            boolean backFace) {
    }

    /**
     * Where the meshed faces go.
     */
    public interface Output {
    }
}

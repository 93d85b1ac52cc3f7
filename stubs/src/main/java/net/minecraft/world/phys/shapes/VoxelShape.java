// Stand-in for the game's VoxelShape (the host is not available here): the box a block occupies, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB bounds;

    /**
     * A shape of one box in block units (0 to 1), or an empty shape for null.
     */
    public VoxelShape(AABB bounds) {
        this.bounds = bounds;
    }

    public boolean isEmpty() {
        return bounds == null;
    }

    /**
     * The box around the shape; an empty shape has none.
     */
    public AABB bounds() {
        if (bounds == null) throw new UnsupportedOperationException("No bounds for an empty shape");
        return bounds;
    }
}

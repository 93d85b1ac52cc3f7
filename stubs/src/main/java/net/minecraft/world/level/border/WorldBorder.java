// Stand-in for the game's WorldBorder (the host is not available here): a square edge of the world around its centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double centerX;
    private final double centerZ;
    private final double size;

    public WorldBorder(double centerX, double centerZ, double size) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.size = size;
    }

    private double minX() {
        return centerX - size / 2.0;
    }

    private double maxX() {
        return centerX + size / 2.0;
    }

    private double minZ() {
        return centerZ - size / 2.0;
    }

    private double maxZ() {
        return centerZ + size / 2.0;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > minX() && pos.getX() < maxX() && pos.getZ() + 1 > minZ() && pos.getZ() < maxZ();
    }

    public boolean isWithinBounds(AABB box) {
        return box.maxX > minX() && box.minX < maxX() && box.maxZ > minZ() && box.minZ < maxZ();
    }

    /**
     * The block at the point, moved inside the border if it lies outside.
     */
    public BlockPos clampToBounds(double x, double y, double z) {
        return BlockPos.containing(Math.clamp(x, minX(), maxX() - 1.0), y, Math.clamp(z, minZ(), maxZ() - 1.0));
    }
}

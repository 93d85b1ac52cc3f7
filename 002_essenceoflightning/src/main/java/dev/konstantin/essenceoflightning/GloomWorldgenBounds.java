package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public final class GloomWorldgenBounds {

  /**
   * Whether a position lies within one chunk of the center chunk in each
   * horizontal direction.
   *
   * @param center chunk whose worldgen step is running
   * @param pos requested block position
   * @return whether the position belongs to the center chunk's neighborhood
   */
  public static boolean within(ChunkPos center, BlockPos pos) {
    // Shifting right by 4 turns a block coordinate into a chunk coordinate, rounding down for
    // negative values, so the allowed area is a 3 x 3 chunk square.
    return Math.abs((pos.getX() >> 4) - center.x()) <= 1
            && Math.abs((pos.getZ() >> 4) - center.z()) <= 1;
  }

  /**
   * Whether the height range, this neighborhood bound and Vanilla all allow
   * a write.
   *
   * @param level generation level
   * @param pos requested block position
   * @return whether a write is allowed
   */
  public static boolean canWrite(WorldGenLevel level, BlockPos pos) {
    // The minimum height is inclusive and the maximum is exclusive.
    if (pos.getY() < level.getMinY() || pos.getY() >= level.getMaxY()) {
      return false;
    }
    // Only a WorldGenRegion has a center chunk; other levels skip the neighbourhood check and are
    // left to ensureCanWrite.
    if (level instanceof WorldGenRegion region
            && !within(region.getCenter(), pos)) {
      return false;
    }
    return level.ensureCanWrite(pos);
  }

  private GloomWorldgenBounds() {
  }
}

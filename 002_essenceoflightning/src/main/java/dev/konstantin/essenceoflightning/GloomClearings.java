/*
 * Decides from the world seed alone whether a block column lies in a tree-free clearing, so the
 * same seed always gives the same openings. The world is split into 64-block cells, and each
 * cell's hash decides whether it holds a clearing and where its wobbly ellipse sits.
 */
package dev.konstantin.essenceoflightning;

/** Deterministic tree-free forest openings. */
public final class GloomClearings {
    public static final int CELL_SIZE = 64;

    private GloomClearings() {}

    /**
     * Scrambles all 64 bits so that neighbouring cell coordinates give unrelated hashes.
     */
    private static long mix(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }

    public static boolean isClearing(long worldSeed, int blockX, int blockZ) {
        return excludesTree(worldSeed, blockX, blockZ, 0);
    }

    /**
     * Bits of salt choose the layout: the low two put a clearing in half the cells, and later bits
     * set the centre offset (16 to 47), the radii (6 to 9, plus margin) and a boundary scale
     * between 0.84 and 1.16. With margin 0 the shape stays inside its own cell, the only cell
     * checked. floorDiv places x = -1 in cell -1.
     */
    public static boolean excludesTree(long worldSeed, int blockX, int blockZ, int margin) {
        int cellX = Math.floorDiv(blockX, CELL_SIZE), cellZ = Math.floorDiv(blockZ, CELL_SIZE);
        long token = 0x474C4F4F4DL;
        long salt = mix(worldSeed ^ token ^ cellX * 341873128712L ^ cellZ * 132897987541L);
        if ((salt & 3) >= 2) return false;
        int centerX = cellX * CELL_SIZE + 16 + (int) ((salt >>> 2) & 31);
        int centerZ = cellZ * CELL_SIZE + 16 + (int) ((salt >>> 7) & 31);
        double radiusX = 6 + (int) ((salt >>> 12) & 3) + margin;
        double radiusZ = 6 + (int) ((salt >>> 14) & 3) + margin;
        double dx = blockX - centerX, dz = blockZ - centerZ;
        double angle = Math.atan2(dz, dx);
        double irregularity = 1.0 + 0.10 * Math.sin(angle * 3.0 + (salt & 255) * 0.03)
                + 0.06 * Math.cos(angle * 5.0);
        double normal = (dx * dx) / (radiusX * radiusX) + (dz * dz) / (radiusZ * radiusZ);
        return normal < irregularity * irregularity;
    }
}

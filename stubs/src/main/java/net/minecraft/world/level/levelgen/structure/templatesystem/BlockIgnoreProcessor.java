// Stand-in for the game's BlockIgnoreProcessor (the host is not available here): leaves some blocks of a template out when it is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

/**
 * Filters nothing here; the game's processor skips the listed blocks when placing.
 */
public final class BlockIgnoreProcessor {
    /**
     * Leaves out the structure blocks that mark a template's corners.
     */
    public static final BlockIgnoreProcessor STRUCTURE_BLOCK = new BlockIgnoreProcessor();

    private BlockIgnoreProcessor() {
    }
}

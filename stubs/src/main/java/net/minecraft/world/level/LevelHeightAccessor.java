// Stand-in for the game's LevelHeightAccessor (the host is not available here): the lowest and highest block heights of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    /**
     * The highest height a block may stand at.
     */
    int getMaxY();
}

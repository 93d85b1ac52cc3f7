// Stand-in for the game's WorldGenRegion (the host is not available here): the part of a world around one chunk that generation may write to; no world is generated here.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public abstract class WorldGenRegion implements WorldGenLevel {
    private final ChunkPos center;

    protected WorldGenRegion(ChunkPos center) {
        this.center = center;
    }

    public ChunkPos getCenter() {
        return center;
    }
}

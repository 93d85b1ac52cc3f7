// Stand-in for the game's ServerChunkCache (the host is not available here): every chunk counts as loaded and stays so.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /**
     * Asks to keep chunks around a position loaded; they always are here.
     */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
    }

    public boolean hasChunk(int x, int z) {
        return true;
    }
}

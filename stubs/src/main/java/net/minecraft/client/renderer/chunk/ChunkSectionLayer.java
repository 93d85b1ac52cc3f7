// Stand-in for the game's ChunkSectionLayer (the host is not available here): only the layers the mod uses.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    TRANSLUCENT
}

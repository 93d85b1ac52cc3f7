// Stand-in for the game's RenderSectionRegion (the host is not available here): the part of a level a chunk section is meshed from.
package net.minecraft.client.renderer.chunk;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;

public class RenderSectionRegion implements BlockAndTintGetter {
    private final ClientLevel level;

    public RenderSectionRegion(ClientLevel level) {
        this.level = level;
    }
}

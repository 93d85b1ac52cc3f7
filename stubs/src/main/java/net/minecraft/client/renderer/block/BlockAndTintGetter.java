// Stand-in for the game's BlockAndTintGetter (the host is not available here): what block and fluid meshing reads from.
package net.minecraft.client.renderer.block;

public interface BlockAndTintGetter {
}

// Stand-in for the game's RenderType (the host is not available here): a named way of drawing with a texture; nothing is drawn.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * The texture is null for render types that use none.
 */
public record RenderType(String name, Identifier texture) {
}

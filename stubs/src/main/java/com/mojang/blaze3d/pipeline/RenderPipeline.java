// Stand-in for the game's RenderPipeline (the host is not available here): a named way of drawing; nothing is drawn.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
}

/*
 * Exposes the level field of RenderSectionRegion so GloomWaterRendererMixin can find the client
 * level behind a chunk render region.
 */
package dev.konstantin.essenceoflightning.mixin;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderSectionRegion.class)
public interface GloomRenderRegionAccessor {
	@Accessor("level")
	ClientLevel magictools$level();
}

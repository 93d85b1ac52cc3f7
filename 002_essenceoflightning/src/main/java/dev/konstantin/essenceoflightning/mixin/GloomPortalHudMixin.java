/*
 * Draws the GloomPortalOverlay on top of the HUD each time vanilla finishes extracting its render
 * state.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.GloomPortalOverlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class GloomPortalHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$gloomTransition(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
		// No isHidden check is made here, so the call happens even when the HUD is hidden; any
		// such check is left to render.
		GloomPortalOverlay.render(graphics, delta.getGameTimeDeltaPartialTick(true));
	}
}

/*
 * Draws the MagnetClient and WaterVortexClient HUD elements after vanilla HUD extraction, skipping
 * both while the HUD is hidden.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.MagnetClient;
import dev.konstantin.essenceoflightning.client.WaterVortexClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class MagnetHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$magnetHud(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
		if (((Hud) (Object) this).isHidden()) return;
		// Both share the one graphics context and the single hidden check; the magnet call runs
		// first.
		MagnetClient.hud(graphics);
		WaterVortexClient.hud(graphics);
	}
}

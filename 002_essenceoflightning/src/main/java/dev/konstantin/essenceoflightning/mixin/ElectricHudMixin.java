/*
 * Adds the ElectricClient overlay to the in-game HUD by calling its render hook each time the HUD
 * extracts its render state, after vanilla has finished.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.ElectricClient;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class ElectricHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$electricity(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo ci) {
		// ElectricClient gets only the fraction of the current tick that has elapsed, not the
		// DeltaTracker itself.
		ElectricClient.render(graphics, delta.getGameTimeDeltaPartialTick(true));
	}
}

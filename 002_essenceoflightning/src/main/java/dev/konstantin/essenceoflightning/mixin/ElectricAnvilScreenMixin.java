/*
 * Draws extra anvil screen content after the vanilla labels are drawn, by handing the screen's
 * menu and the graphics context to ElectricClient.anvil.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.ElectricClient;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilScreen.class)
public abstract class ElectricAnvilScreenMixin {
	@Inject(method = "extractLabels", at = @At("RETURN"))
	private void magictools$protectionLimit(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
		// The cast through Object lets the mixin call AnvilScreen's own getMenu on the target
		// instance.
		ElectricClient.anvil(((AnvilScreen) (Object) this).getMenu(), graphics);
	}
}

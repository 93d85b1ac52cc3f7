/*
 * Shows the charge of worn flight boots as a percentage in the bottom-right HUD corner while the
 * HUD is visible and the local player wears a FlightBootsItem on the feet.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightBootsItem;
import dev.konstantin.essenceoflightning.FlightEnergy;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class FlightHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$flightCharge(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
		Minecraft minecraft = Minecraft.getInstance();
		if (((Hud) (Object) this).isHidden() || minecraft.player == null) return;
		ItemStack boots = minecraft.player.getItemBySlot(EquipmentSlot.FEET);
		if (!(boots.getItem() instanceof FlightBootsItem)) return;
		// The stored charge is read from the boots stack by FlightEnergy.remaining and turned into
		// a whole percentage by FlightEnergy.percent.
		int percent = FlightEnergy.percent(FlightEnergy.remaining(boots));
		String text = "Flying Boots: " + percent + "%";
		graphics.nextStratum();
		// Drawn 32 pixels above the bottom, above the Excalibur line, in red only at exactly 0
		// percent and cyan otherwise.
		graphics.text(minecraft.font, text, graphics.guiWidth() - minecraft.font.width(text) - 8,
				graphics.guiHeight() - 32, percent == 0 ? 0xFFFF7777 : 0xFF55DDFF, true);
	}
}

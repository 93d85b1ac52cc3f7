/*
 * Adds a right-aligned text line to the HUD after vanilla extractRenderState returns. The text
 * appears only when the HUD is visible and the local player holds the Excalibur item; the main
 * hand is checked before the off hand.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.ExcaliburItem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws Excalibur's remaining timer in the bottom-right corner of the HUD.
 */
@Mixin(Hud.class)
public abstract class ExcaliburHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$lightningTimer(GuiGraphicsExtractor graphics, DeltaTracker tracker, CallbackInfo ci) {
		Minecraft minecraft = Minecraft.getInstance();
		if (((Hud) (Object) this).isHidden() || minecraft.player == null || minecraft.level == null)
			return;
		ItemStack stack = minecraft.player.getMainHandItem();
		if (!stack.is(EssenceOfLightning.EXCALIBUR.get())) {
			stack = minecraft.player.getOffhandItem();
			if (!stack.is(EssenceOfLightning.EXCALIBUR.get()))
				return;
		}

		// Warning mode applies when fewer than 100 durability points remain; for example, max 1000
		// with damage 950 leaves 50. It replaces the seconds with fixed text and uses its own
		// colour, and zero seconds gets a separate colour.
		boolean warning = stack.getMaxDamage() - stack.getDamageValue() < 100;
		int seconds = ExcaliburItem.remainingSeconds(stack, minecraft.level.getGameTime());
		String text = warning ? "0 / 1000" : seconds + " sec";
		int color = warning ? 0xFFFF7777 : seconds == 0 ? 0xFF77FFFF : 0xFFFFFFFF;
		graphics.nextStratum();
		// The text is right-aligned with an 8-pixel margin: with a GUI width of 480 and text 30
		// pixels wide, x is 442, and the baseline sits 18 pixels above the bottom.
		int x = graphics.guiWidth() - minecraft.font.width(text) - 8;
		graphics.text(minecraft.font, text, x, graphics.guiHeight() - 18, color, true);
	}
}

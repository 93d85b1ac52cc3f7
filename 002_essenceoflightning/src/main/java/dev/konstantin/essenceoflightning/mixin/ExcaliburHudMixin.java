/*
 * Draws an Excalibur status line in the bottom-right HUD corner whenever the local player holds
 * EXCALIBUR, the main hand taking precedence over the off hand. It shows the lightning cooldown in
 * seconds in white, "Ready" in cyan, or "0 / 1000" in red when the charge is too low.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.EssenceOfLightning;
import dev.konstantin.essenceoflightning.ExcaliburCharge;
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

@Mixin(Hud.class)
public abstract class ExcaliburHudMixin {
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void magictools$lightningTimer(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo callback) {
		Minecraft minecraft = Minecraft.getInstance();
		if (((Hud) (Object) this).isHidden() || minecraft.player == null || minecraft.level == null) return;
		ItemStack excalibur = minecraft.player.getMainHandItem();
		if (!excalibur.is(EssenceOfLightning.EXCALIBUR.get()))
			excalibur = minecraft.player.getOffhandItem();
		if (!excalibur.is(EssenceOfLightning.EXCALIBUR.get()))
			return;
		// Too little durability left for one strike counts as broken, and that state outranks the
		// timer.
		boolean broken = excalibur.getMaxDamage() - excalibur.getDamageValue() < ExcaliburCharge.STRIKE_COST;
		int remaining = ExcaliburItem.remainingSeconds(excalibur, minecraft.level.getGameTime());
		String text = "Excalibur: " + (broken ? "0 / 1000" : remaining == 0 ? "Ready" : remaining + "s");
		int color = broken ? 0xFFFF7777 : remaining == 0 ? 0xFF77FFFF : 0xFFFFFFFF;
		graphics.nextStratum();
		// Right-aligned with an 8-pixel margin and 18 pixels up, below the Flying Boots line drawn
		// 32 pixels up.
		graphics.text(minecraft.font, text, graphics.guiWidth() - minecraft.font.width(text) - 8,
				graphics.guiHeight() - 18, color, true);
	}
}

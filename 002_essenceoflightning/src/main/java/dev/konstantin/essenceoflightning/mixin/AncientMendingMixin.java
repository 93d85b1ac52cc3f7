package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.AncientBooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class AncientMendingMixin {
	// modifyDurabilityToRepairFromXp turns experience into repaired durability;
	// doubling the result here doubles the repair for items whose
	// AncientBooks mending multiplier is above 1.
	@Inject(method = "modifyDurabilityToRepairFromXp", at = @At("RETURN"), cancellable = true)
	private static void magictools$ancientMending(ServerLevel level, ItemStack item, int durabilityPerXp,
			CallbackInfoReturnable<Integer> cir) {
		// Only a multiplier above 1 triggers the change, and the result is always doubled, never
		// scaled by the multiplier itself; a multiplier of 3 still gives twice the repair.
		if (AncientBooks.mendingMultiplier(item) > 1) {
			cir.setReturnValue(cir.getReturnValue() * 2);
		}
	}
}

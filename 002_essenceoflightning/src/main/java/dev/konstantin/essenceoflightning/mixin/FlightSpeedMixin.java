/*
 * Replaces the player's flying speed with the speed stored in its abilities while it flies on
 * charged flight boots, outside creative and spectator, and not riding anything.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightBootsItem;
import dev.konstantin.essenceoflightning.FlightEnergy;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class FlightSpeedMixin {
	@Inject(method = "getFlyingSpeed", at = @At("HEAD"), cancellable = true)
	private void magictools$flightSpeed(CallbackInfoReturnable<Float> callback) {
		Player player = (Player) (Object) this;
		ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
		// Any failed check returns early, leaving vanilla's getFlyingSpeed untouched; boots count
		// as charged only with remaining energy above zero.
		if (player.isCreative() || player.isSpectator() || !player.getAbilities().flying || player.isPassenger()
				|| !(boots.getItem() instanceof FlightBootsItem) || FlightEnergy.remaining(boots) <= 0)
			return;
		// Setting a return value at HEAD cancels the vanilla method.
		callback.setReturnValue(player.getAbilities().getFlyingSpeed());
	}
}

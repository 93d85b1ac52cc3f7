/*
 * Cancels LivingEntity's damage event handling for any source of the ElectricDamage type, leaving
 * every other damage type untouched.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.ElectricDamage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class ElectricHurtAnimationMixin {
	/**
	 * Skip the client-side hurt response for electric damage.
	 */
	@Inject(method = "handleDamageEvent", at = @At("HEAD"), cancellable = true)
	private void gloom$quietCurrent(DamageSource source, CallbackInfo callback) {
		// Injected at HEAD, so cancel() skips the entire vanilla method for this call, not just
		// part of it.
		if (source.is(ElectricDamage.TYPE)) {
			callback.cancel();
		}
	}
}

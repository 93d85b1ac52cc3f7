/*
 * Mixes into Player to record the attack strength scale at the start of each attack and to expose
 * it through LavaAttackContext. It also disables sweep attacks whenever a lava blade is in the
 * main hand.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.LavaAttackContext;
import dev.konstantin.essenceoflightning.LavaBladeItem;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class LavaBladeAttackMixin implements LavaAttackContext {
	/**
	 * Defaults to 1.0, full strength, so a read before any attack sees an uncharged penalty of
	 * none.
	 */
	@Unique
	private float magictools$lavaStrength = 1.0F;

	@Inject(method = "attack", at = @At("HEAD"))
	private void magictools$captureLavaStrength(Entity target, CallbackInfo ci) {
		// Captured at HEAD, before the rest of attack runs, so the value reflects the charge at
		// the moment of the click; 0.5 is the partial-tick argument.
		magictools$lavaStrength = ((Player) (Object) this).getAttackStrengthScale(0.5F);
	}

	@Inject(method = "isSweepAttack", at = @At("HEAD"), cancellable = true)
	private void magictools$limitLavaSweep(boolean sprinting, boolean crouching, boolean sweeping,
			CallbackInfoReturnable<Boolean> cir) {
		// Returning false at HEAD skips the vanilla sweep decision for the lava blade, whatever
		// the sprint, crouch and sweep arguments are.
		if (((Player) (Object) this).getMainHandItem().getItem() instanceof LavaBladeItem)
			cir.setReturnValue(false);
	}

	@Override
	public float magictools$lavaAttackStrength() {
		return magictools$lavaStrength;
	}
}

/*
 * Hands each Player's movement step to FlightDescent.apply, so that code can adjust the player
 * around vanilla travel.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightDescent;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class FlightDescentMixin {
	/**
	 * Two injection points make apply run twice per call, before and after vanilla movement.
	 */
	@Inject(method = "travel", at = {@At("HEAD"), @At("RETURN")})
	private void magictools$emergencyDescent(Vec3 input, CallbackInfo callback) {
		FlightDescent.apply((Player) (Object) this);
	}
}

/*
 * Stops entities burning in any level where GloomRules.active is true, by zeroing new fire and
 * clearing fire already present.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.GloomRules;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class GloomFireMixin {
	@ModifyVariable(method = "setRemainingFireTicks", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private int magictools$noGloomIgnition(int ticks) {
		Entity self = (Entity) (Object) this;
		// Zero and negative values pass through unchanged.
		return ticks > 0 && GloomRules.active(self.level()) ? 0 : ticks;
	}

	@Inject(method = "baseTick", at = @At("HEAD"))
	private void magictools$extinguishOnArrival(CallbackInfo callback) {
		Entity self = (Entity) (Object) this;
		// Clears fire already burning when the entity ticks in such a level, which the setter hook
		// cannot reach.
		if (GloomRules.active(self.level()) && self.getRemainingFireTicks() > 0)
			self.clearFire();
	}
}

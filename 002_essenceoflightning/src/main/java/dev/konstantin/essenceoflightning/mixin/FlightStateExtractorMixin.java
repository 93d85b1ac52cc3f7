/*
 * Stores the flight pose on each humanoid render state via FlightClient.extract, then, during
 * active flight, overrides body rotation and animation fields so the model is drawn in flight
 * posture.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightRenderPose;
import dev.konstantin.essenceoflightning.client.FlightClient;

import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidMobRenderer.class)
public abstract class FlightStateExtractorMixin {
	@Inject(method = "extractHumanoidRenderState", at = @At("RETURN"))
	private static void magictools$extractFlight(LivingEntity entity, HumanoidRenderState state, float partialTick,
			ItemModelResolver resolver, CallbackInfo callback) {
		// Must run before the check below, since the active flag read there is the one extract has
		// just written.
		FlightClient.extract(entity, (FlightRenderPose) state, partialTick);
		if (((FlightRenderPose) state).magictools$flightActive()) {
			// Align the body with the entity's yaw and drop walking and crouching poses while flying.
			state.bodyRot = entity.getYRot();
			// Head yaw becomes relative to the new body yaw, wrapped into -180..180; head 350 and
			// body 10 give -20.
			state.yRot = Mth.wrapDegrees(entity.getYHeadRot() - state.bodyRot);
			state.walkAnimationSpeed = 0.0F;
			state.isCrouching = false;
		}
	}
}

/*
 * After vanilla humanoid animation, rewrites both legs when the render state reports active
 * flight, using pitch and roll stored on the state through FlightRenderPose and spread constants
 * from FlightPose.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightPose;
import dev.konstantin.essenceoflightning.FlightRenderPose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class FlightLegAnimationMixin {
	@Shadow @Final public ModelPart rightLeg;
	@Shadow @Final public ModelPart leftLeg;

	@Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("RETURN"))
	private void magictools$animateFlight(HumanoidRenderState state, CallbackInfo callback) {
		FlightRenderPose pose = (FlightRenderPose) state;
		if (!pose.magictools$flightActive()) return;
		// Offsets start from the initial pose rather than the current x, so the result is the same
		// every frame whatever vanilla set before.
		this.rightLeg.x = this.rightLeg.getInitialPose().x() - FlightPose.HIP_SPREAD;
		this.leftLeg.x = this.leftLeg.getInitialPose().x() + FlightPose.HIP_SPREAD;
		this.rightLeg.xRot = this.leftLeg.xRot = pose.magictools$flightPitch();
		this.rightLeg.yRot = this.leftLeg.yRot = 0.0F;
		// Both legs share the roll, with LEG_SPREAD added on the right and subtracted on the left
		// so they splay symmetrically.
		this.rightLeg.zRot = pose.magictools$flightRoll() + FlightPose.LEG_SPREAD;
		this.leftLeg.zRot = pose.magictools$flightRoll() - FlightPose.LEG_SPREAD;
	}
}

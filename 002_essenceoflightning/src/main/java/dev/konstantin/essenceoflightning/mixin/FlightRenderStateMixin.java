/*
 * Adds flight pose storage to HumanoidRenderState by implementing FlightRenderPose, so
 * FlightStateExtractorMixin's path writes active, pitch and roll and FlightLegAnimationMixin reads
 * them back.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.FlightRenderPose;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(HumanoidRenderState.class)
public abstract class FlightRenderStateMixin implements FlightRenderPose {
	/**
	 * Java field defaults leave a fresh state inactive with zero pitch and roll until the setter
	 * is called.
	 */
	@Unique private boolean magictools$active;
	@Unique private float magictools$pitch;
	@Unique private float magictools$roll;

	@Override public boolean magictools$flightActive() { return magictools$active; }
	@Override public float magictools$flightPitch() { return magictools$pitch; }
	@Override public float magictools$flightRoll() { return magictools$roll; }

	@Override public void magictools$setFlightPose(boolean active, float pitch, float roll) {
		magictools$active = active;
		magictools$pitch = pitch;
		magictools$roll = roll;
	}
}

/*
 * Gives every LivingEntityRenderState a frost amount and its own ice item model, exposed through
 * the FrostRenderPose interface.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.FrostRenderPose;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntityRenderState.class)
public abstract class FrostRenderStateMixin implements FrostRenderPose {
	@Unique private float magictools$frostAmount;
	/**
	 * One ItemStackRenderState is created per render state, and the same instance is returned on
	 * every call.
	 */
	@Unique private final ItemStackRenderState magictools$iceModel = new ItemStackRenderState();

	@Override public float magictools$frostAmount() { return magictools$frostAmount; }
	@Override public void magictools$frostAmount(float value) { magictools$frostAmount = value; }
	@Override public ItemStackRenderState magictools$iceModel() { return magictools$iceModel; }
}

/*
 * Hooks three points of LivingEntityRenderer to add frost. After a render state is extracted,
 * FrostClient.extract fills in frost data from the entity, using the renderer's item model
 * resolver. After the state is submitted, FrostClient.submitIce adds the ice cage. When the model
 * tint is computed, it is replaced by FrostClient's tint whenever the frost amount is positive.
 * The tint hook reads that amount by casting the state to FrostRenderPose, so every living render
 * state must implement that interface.
 */
package dev.konstantin.essenceoflightning.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.konstantin.essenceoflightning.client.FrostClient;
import dev.konstantin.essenceoflightning.client.FrostRenderPose;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every living render state to FrostClient: the frost amount, the ice cage and the cold tint. */
@Mixin(LivingEntityRenderer.class)
public abstract class FrostRendererMixin {
	/**
	 * The renderer's own resolver, handed on to FrostClient.extract.
	 */
	@Shadow @Final protected ItemModelResolver itemModelResolver;

	/**
	 * Runs at RETURN, so the vanilla fields of the state are already filled before frost data is
	 * added.
	 */
	@Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V", at = @At("RETURN"))
	private void magictools$extractFrost(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo callback) {
		FrostClient.extract(entity, state, partialTick, itemModelResolver);
	}

	@Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("RETURN"))
	private void magictools$submitIce(LivingEntityRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera, CallbackInfo callback) {
		FrostClient.submitIce(state, pose, collector);
	}

	/**
	 * cancellable is needed so that setReturnValue can replace the vanilla tint.
	 */
	@Inject(method = "getModelTint", at = @At("RETURN"), cancellable = true)
	private void magictools$frostTint(LivingEntityRenderState state, CallbackInfoReturnable<Integer> callback) {
		float amount = ((FrostRenderPose) state).magictools$frostAmount();
		// With an amount of zero or less, the vanilla tint is returned unchanged.
		if (amount > 0f) callback.setReturnValue(FrostClient.tint(callback.getReturnValue(), amount));
	}
}

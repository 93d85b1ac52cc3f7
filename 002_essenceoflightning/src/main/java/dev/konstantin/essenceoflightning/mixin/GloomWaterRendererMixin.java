/*
 * Changes the arguments of each fluid face the FluidRenderer adds, so fluids that GloomWaterStyle
 * marks white in the current dimension get fixed values in place of vanilla's.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.client.GloomWaterStyle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(FluidRenderer.class)
public abstract class GloomWaterRendererMixin {
	@ModifyArgs(method = "tesselate", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/FluidRenderer;addFace(Lcom/mojang/blaze3d/vertex/VertexConsumer;FFFFFFFFFFFFFFFFFFFFIIZ)V"))
	private void magictools$whiteWater(Args arguments, BlockAndTintGetter level, BlockPos position,
			FluidRenderer.Output output, BlockState block, FluidState fluid) {
		// A ClientLevel is used directly, a RenderSectionRegion yields its level through the
		// accessor, and anything else gives null and skips the change.
		ClientLevel clientLevel = (Object) level instanceof ClientLevel direct ? direct
				: level instanceof GloomRenderRegionAccessor region ? region.magictools$level() : null;
		if (clientLevel == null || !GloomWaterStyle.white(clientLevel.dimension(), fluid)) return;
		// Argument 21 is the first int of addFace and gets -1, all bits set; argument 22 gets
		// 0xF000F0, the packed maximum block and sky light.
		arguments.set(21, -1);
		arguments.set(22, 0xF000F0);
	}
}

/*
 * Hooks the computation of concentric-ring structure positions so that placements of the
 * DragonOuterPlacement type have their position list passed through DragonOuterPlacement.bound
 * after the vanilla list is built.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.DragonOuterPlacement;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkGeneratorStructureState.class)
public abstract class DragonOuterRingMixin {
	// Restrict the ring positions of a DragonOuterPlacement to its outer band.
	@Inject(method = "getRingPositionsFor", at = @At("RETURN"), cancellable = true)
	private void magictools$outerBand(ConcentricRingsStructurePlacement placement,
			CallbackInfoReturnable<List<ChunkPos>> cir) {
		if (placement instanceof DragonOuterPlacement) {
			// Runs at RETURN, so the vanilla list is already complete and goes to bound whole; any
			// other placement keeps its list unchanged.
			cir.setReturnValue(DragonOuterPlacement.bound(cir.getReturnValue()));
		}
	}
}

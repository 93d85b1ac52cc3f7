/*
 * Picks a spot for the wind dragon arena by scanning the chunk's centre column for a dry floor
 * with open space above. For each horizontal direction it also checks a column 20 blocks that way
 * for solid terrain. Candidates are scored, the lowest score wins, and one WindDragonArenaPiece is
 * built 7 blocks toward the winning direction, which becomes the arena's back.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class WindDragonArenaStructure extends Structure {
    public static final MapCodec<WindDragonArenaStructure> CODEC = simpleCodec(WindDragonArenaStructure::new);

    public WindDragonArenaStructure(StructureSettings settings) { super(settings); }
    @Override public StructureType<?> type() { return EssenceOfLightning.WIND_DRAGON_ARENA_TYPE.get(); }

    @Override protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX(), z = context.chunkPos().getMiddleBlockZ();
        NoiseColumn column = context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState());
        BlockPos best = null; Direction bestBack = null; int bestScore = Integer.MAX_VALUE;
        for (Direction back : Direction.Plane.HORIZONTAL) {
            NoiseColumn exterior = context.chunkGenerator().getBaseColumn(x + back.getStepX() * 20, z + back.getStepZ() * 20, context.heightAccessor(), context.randomState());
            // The upper bound leaves 34 blocks below the build limit for the arena's height.
            for (int y = Math.max(30, context.heightAccessor().getMinY() + 5); y <= Math.min(90, context.heightAccessor().getMaxY() - 34); y++) {
                // The block under y must be solid and free of fluid to serve as the floor.
                if (column.getBlock(y - 1).isAir() || !column.getBlock(y - 1).getFluidState().isEmpty()) continue;
                int airCore = 0, solidBehind = 0;
                for (int k = 0; k < 16; k++) {
                    if (column.getBlock(y + k).isAir()) airCore++;
                    if (!exterior.getBlock(y + k).isAir() && exterior.getBlock(y + k).getFluidState().isEmpty()) solidBehind++;
                }
                // Of the 16 blocks from y upward, the centre column needs at least 12 air and the
                // exterior column at least 10 solid, dry blocks.
                if (airCore < 12 || solidBehind < 10) continue;
                // Prefer heights near y=64 with an open centre and solid ground behind
                int score = Math.abs(y - 64) + (16 - airCore) + (16 - solidBehind);
                if (score < bestScore) { bestScore = score; best = new BlockPos(x + back.getStepX() * 7, y, z + back.getStepZ() * 7); bestBack = back; }
            }
        }
        // If no direction and height passed both thresholds, the chunk gets no arena.
        if (best == null) return Optional.empty();
        BlockPos origin = best; Direction back = bestBack;
        return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(new WindDragonArenaPiece(origin, back))));
    }
}

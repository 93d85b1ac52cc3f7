/*
 * Picks the ruin's height from six base columns sampled around the chunk center. Each height in a
 * clamped range is tested against all six columns, and the passing height nearest y 64 becomes the
 * piece center. A scene 0..2 is then drawn from the context random and given to one
 * RivalRuinPiece. If no height passes, this chunk gets no structure.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Places the ruin at the height closest to y 64 where the chunk center and
 * the sampled columns around it have solid ground below and air above.
 */
public final class RivalRuinStructure extends Structure {
    public static final MapCodec<RivalRuinStructure> CODEC = simpleCodec(RivalRuinStructure::new);

    public RivalRuinStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.RIVAL_RUIN_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        // The columns are the center, the point 6 blocks toward +z (the row of the piece's portal
        // wall), and four corners 8 blocks out diagonally.
        NoiseColumn[] columns = {
                context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState()),
                context.chunkGenerator().getBaseColumn(x, z + 6, context.heightAccessor(), context.randomState()),
                context.chunkGenerator().getBaseColumn(x - 8, z - 8, context.heightAccessor(), context.randomState()),
                context.chunkGenerator().getBaseColumn(x + 8, z - 8, context.heightAccessor(), context.randomState()),
                context.chunkGenerator().getBaseColumn(x - 8, z + 8, context.heightAccessor(), context.randomState()),
                context.chunkGenerator().getBaseColumn(x + 8, z + 8, context.heightAccessor(), context.randomState())
        };
        // -1 marks no result; the scan starts at 25 or higher, so any accepted height is positive.
        int bestY = -1;
        int bestScore = Integer.MAX_VALUE;
        // The range stays 3 blocks above the world bottom and at least 12 below the top, room for
        // the box reaching 10 above center.
        for (int y = Math.max(25, context.heightAccessor().getMinY() + 3);
             y <= Math.min(110, context.heightAccessor().getMaxY() - 12); y++) {
            boolean ok = true;
            for (int i = 0; i < columns.length && ok; i++) {
                NoiseColumn column = columns[i];
                // the center needs solid ground directly below; every other
                // column needs solid ground within 9 blocks below, with no
                // fluid before it
                boolean solid = false;
                for (int k = 0; k <= (i == 0 ? 0 : 8); k++) {
                    BlockState below = column.getBlock(y - 1 - k);
                    // A fluid met before ground fails the column, so water or lava over ground
                    // does not count as footing.
                    if (!below.getFluidState().isEmpty()) {
                        break;
                    }
                    if (!below.isAir()) {
                        solid = true;
                        break;
                    }
                }
                if (!solid) {
                    ok = false;
                    break;
                }
                // headroom: 9 blocks of air for the first two columns,
                // 3 for the corners
                for (int k = 0; k < (i < 2 ? 9 : 3) && ok; k++) {
                    if (!column.getBlock(y + k).isAir()) {
                        ok = false;
                    }
                }
                if (!ok) {
                    break;
                }
            }
            // Strict < keeps the first height found at a given distance, so ties go to the lower
            // one: if 60 and 68 both pass (score 4), 60 wins.
            if (ok && Math.abs(y - 64) < bestScore) {
                bestY = y;
                bestScore = Math.abs(y - 64);
            }
        }
        if (bestY < 0) {
            return Optional.empty();
        }
        BlockPos center = new BlockPos(x, bestY, z);
        int scene = context.random().nextInt(3);
        return Optional.of(new GenerationStub(center,
                builder -> builder.addPiece(new RivalRuinPiece(center, scene))));
    }
}

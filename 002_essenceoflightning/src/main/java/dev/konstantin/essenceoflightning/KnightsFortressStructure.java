/*
 * Decides whether a knights fortress may start in a chunk. It samples terrain height at five
 * points and rejects low, uneven or too-high spots. Otherwise it returns a stub that places one
 * KnightsFortressPiece centered on the chunk's middle block.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class KnightsFortressStructure extends Structure {
    /**
     * simpleCodec reads only the shared structure settings; this structure adds no fields of its
     * own.
     */
    public static final MapCodec<KnightsFortressStructure> CODEC = simpleCodec(KnightsFortressStructure::new);

    public KnightsFortressStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.KNIGHTS_FORTRESS_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int centerX = context.chunkPos().getMiddleBlockX();
        int centerZ = context.chunkPos().getMiddleBlockZ();
        // Sample the surface at the center and four corners, then use the median.
        int[] samples = new int[5];
        int index = 0;
        // The offsets reach 3 blocks along x and 8 along z, inside the piece's 6 by 18 footprint.
        // After sorting, samples[2] is the median and samples[4] - samples[0] is the full spread.
        for (int[] sample : new int[][] { {0, 0}, {-3, -8}, {3, -8}, {-3, 8}, {3, 8} }) {
            samples[index++] = context.chunkGenerator().getBaseHeight(centerX + sample[0], centerZ + sample[1],
                    Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        }
        Arrays.sort(samples);
        int surface = samples[2];
        // Require ground at or above y 63, fairly flat terrain and room for the full height.
        if (surface < 63 || samples[4] - samples[0] > 6
                || surface + 13 >= context.heightAccessor().getMaxY()) {
            return Optional.empty();
        }
        // Covers x from centerX - 3 to centerX + 2 and z from centerZ - 9 to centerZ + 8. The
        // bottom three layers sit below the median surface, so a median of 66 gives a base y of
        // 63.
        BlockPos origin = new BlockPos(centerX - 3, surface - 3, centerZ - 9);
        return Optional.of(new Structure.GenerationStub(origin,
                collector -> collector.addPiece(new KnightsFortressPiece(origin))));
    }
}

/*
 * Places one yeti ice cave piece at the centre of a chunk. The height comes from the median of
 * five surface samples. The spot is rejected when that surface is below 62 or leaves no room for
 * the piece's 14 blocks above the origin under the world's maximum height.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class YetiIceCaveStructure extends Structure {
    /**
     * The codec carries only the standard structure settings; the type adds no fields.
     */
    public static final MapCodec<YetiIceCaveStructure> CODEC = simpleCodec(YetiIceCaveStructure::new);

    public YetiIceCaveStructure(StructureSettings settings) { super(settings); }

    @Override
    public StructureType<?> type() { return EssenceOfLightning.YETI_ICE_CAVE_TYPE.get(); }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX(), z = context.chunkPos().getMiddleBlockZ();
        int[] samples = new int[5];
        int index = 0;
        // Samples the chunk centre and four points 8 blocks away along each axis.
        for (int[] offset : new int[][]{{0, 0}, {-8, 0}, {8, 0}, {0, -8}, {0, 8}}) {
            samples[index++] = context.chunkGenerator().getBaseHeight(x + offset[0], z + offset[1],
                    Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        }
        // Use the median of the sampled heights
        Arrays.sort(samples);
        // With five sorted values, index 2 is the median. Example: heights 60, 70, 71, 72, 90 give
        // 71, ignoring the outliers.
        int surface = samples[2];
        if (surface < 62 || surface + 14 >= context.heightAccessor().getMaxY()) return Optional.empty();
        BlockPos piece = new BlockPos(x, surface, z);
        return Optional.of(new GenerationStub(piece, builder -> builder.addPiece(new YetiIceCavePiece(piece))));
    }
}

/*
 * Places the earth dragon nest at a chunk's centre, using terrain samples around it. It rejects
 * sites that are too low, too close to the top of the world, or too uneven. The median sampled
 * height becomes the nest's height.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class EarthDragonNestStructure extends Structure {
    public static final MapCodec<EarthDragonNestStructure> CODEC = simpleCodec(EarthDragonNestStructure::new);

    public EarthDragonNestStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.EARTH_DRAGON_NEST_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int centerX = context.chunkPos().getMiddleBlockX();
        int centerZ = context.chunkPos().getMiddleBlockZ();
        // Sample a 3x3 grid; use the median height and reject rough terrain.
        int[] samples = new int[9];
        int index = 0;
        // The offsets -10, 0 and 10 sample a 21×21 area around the chunk's middle block.
        for (int dx : new int[]{-10, 0, 10}) {
            for (int dz : new int[]{-10, 0, 10}) {
                samples[index++] = context.chunkGenerator().getBaseHeight(centerX + dx, centerZ + dz,
                        Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
            }
        }
        Arrays.sort(samples);
        // After sorting, index 4 is the median of the nine samples, and samples[8] - samples[0] is
        // their range.
        int floor = samples[4];
        // Heights from 64 to 90 give a range of 26, which is over 22, so the site is rejected.
        if (floor < 63 || floor > context.heightAccessor().getMaxY() - 18 || samples[8] - samples[0] > 22) {
            return Optional.empty();
        }
        BlockPos center = new BlockPos(centerX, floor, centerZ);
        // The nest's floor is laid one block below this height, since the piece's box starts at
        // center y - 1.
        return Optional.of(new GenerationStub(center, builder -> builder.addPiece(new EarthDragonNestPiece(center))));
    }
}

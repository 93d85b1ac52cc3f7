/*
 * Places one IceDragonArenaPiece centred on the chunk's middle block, at a height taken from the
 * surrounding terrain, and skips chunks where that height is too low.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class IceDragonArenaStructure extends Structure {
    public static final MapCodec<IceDragonArenaStructure> CODEC = simpleCodec(
            IceDragonArenaStructure::new);

    public IceDragonArenaStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.ICE_DRAGON_ARENA_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int middleBlockX = context.chunkPos().getMiddleBlockX();
        int middleBlockZ = context.chunkPos().getMiddleBlockZ();
        int[] heights = new int[9];
        int n = 0;
        for (int dx : new int[]{-12, 0, 12}) {
            for (int dz : new int[]{-12, 0, 12}) {
                // Samples the generation-time surface height on a 3 by 3 grid 12 blocks apart,
                // spread across the arena's 33-block footprint.
                heights[n++] = context.chunkGenerator().getBaseHeight(
                        middleBlockX + dx, middleBlockZ + dz,
                        Heightmap.Types.WORLD_SURFACE_WG,
                        context.heightAccessor(), context.randomState());
            }
        }
        // After sorting, index 4 is the median, so one spike or hole does not move the arena. For
        // sorted heights 60, 63, 64, 64, 65, 66, 70, 71, 80 the base is 65.
        Arrays.sort(heights);
        // Clamped to at least 4 above the world bottom and 18 below the top, which leaves room for
        // the piece's 13 blocks above pos. A base below 62 produces no structure here.
        int baseY = Math.min(context.heightAccessor().getMaxY() - 18,
                Math.max(context.heightAccessor().getMinY() + 4, heights[4]));
        if (baseY < 62) return Optional.empty();
        BlockPos pos = new BlockPos(middleBlockX, baseY, middleBlockZ);
        return Optional.of(new GenerationStub(pos, builder ->
                builder.addPiece(new IceDragonArenaPiece(pos))));
    }
}

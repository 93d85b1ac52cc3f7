package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The dragon arena structure. It is placed at the chunk centre, at the ground level
 * between y=34 and y=98 that is closest to y=64 and has the most headroom, and only
 * where the whole arena stays within 2500 blocks of the origin on both axes.
 */
public class DragonArenaStructure extends Structure {
    public static final MapCodec<DragonArenaStructure> CODEC = simpleCodec(DragonArenaStructure::new);

    public DragonArenaStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.DRAGON_ARENA_TYPE.get();
    }

    /** Half the arena width in blocks. */
    private static final int REACH = 16;

    /** The whole arena must lie within 2500 blocks of the origin on both axes. */
    protected boolean allowedAt(int x, int z) {
        // For example x=2484 is allowed (2484+16=2500) and x=2485 is not.
        return Math.abs(x) + REACH <= 2500
            && Math.abs(z) + REACH <= 2500;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int centerX = context.chunkPos().getMiddleBlockX();
        int centerZ = context.chunkPos().getMiddleBlockZ();
        if (!allowedAt(centerX, centerZ)) {
            return Optional.empty();
        }
        NoiseColumn column = context.chunkGenerator().getBaseColumn(centerX, centerZ,
                context.heightAccessor(), context.randomState());
        // Used when no y qualifies, e.g. over water or with no air above ground.
        int bestY = 60;
        // Any qualifying y costs under 1000 (at most 34 + 13*10 = 164), so the first candidate
        // always replaces this.
        int bestCost = 1000;
        // Pick the surface closest to y=64 with the most air above it.
        for (int y = 34; y <= 98; y++) {
            if (column.getBlock(y - 1).isAir() || !column.getBlock(y - 1).getFluidState().isEmpty()) {
                continue; // no solid, dry ground below `y`
            }
            if (!column.getBlock(y).isAir()) {
                continue;
            }
            int headroom = 0;
            // Checks 13 blocks upward, SIZE-20.
            for (int up = 0; up < DragonArenaPiece.SIZE - 20; up++) {
                if (column.getBlock(y + up).isAir()) {
                    headroom++;
                }
            }
            // Each missing block of air costs 10, so headroom outweighs closeness to 64; e.g. y=70
            // with full air (cost 6) beats y=64 with one block missing (cost 10).
            int cost = Math.abs(y - 64) + (DragonArenaPiece.SIZE - 20 - headroom) * 10;
            // Strict comparison keeps the lowest y among equal costs.
            if (cost < bestCost) {
                bestCost = cost;
                bestY = y;
            }
        }
        BlockPos origin = new BlockPos(centerX, bestY, centerZ);
        return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(new DragonArenaPiece(origin))));
    }
}

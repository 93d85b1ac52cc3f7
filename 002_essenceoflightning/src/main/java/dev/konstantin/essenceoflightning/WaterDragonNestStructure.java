/*
 * Places a water dragon nest at a chunk's centre column, but only on an ocean floor with enough
 * water above it and enough depth below it. The settings codec carries no extra fields. The
 * generation stub adds one WaterDragonNestPiece centred on the floor position.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class WaterDragonNestStructure extends Structure {
  public static final MapCodec<WaterDragonNestStructure> CODEC =
      simpleCodec(WaterDragonNestStructure::new);

  public WaterDragonNestStructure(StructureSettings settings) {
    super(settings);
  }

  @Override
  public StructureType<?> type() {
    return EssenceOfLightning.WATER_DRAGON_NEST_TYPE.get();
  }

  @Override
  protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
    // Both heightmaps are sampled at the chunk's middle block.
    int x = context.chunkPos().getMiddleBlockX();
    int z = context.chunkPos().getMiddleBlockZ();
    // OCEAN_FLOOR_WG ignores water, while WORLD_SURFACE_WG includes it, so their difference is the
    // water depth. For example, 62 - 45 = 17 passes.
    int floor = context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
        context.heightAccessor(), context.randomState());
    int surface = context.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
        context.heightAccessor(), context.randomState());
    // Needs at least 10 blocks of water above the floor and room below it.
    if (surface - floor < 10 || floor < context.heightAccessor().getMinY() + 4)
      return Optional.empty();
    // The piece is centred on the floor height, so its floor layer replaces the block one below
    // this position.
    BlockPos pos = new BlockPos(x, floor, z);
    return Optional.of(new GenerationStub(pos, b -> b.addPiece(new WaterDragonNestPiece(pos))));
  }
}

/*
 * Builds an underwater nest as a single structure piece: an elliptical prismarine floor, a
 * decorated rim, support columns, two waterlogged loot chests and one boss spawn. nestBlock is a
 * pure function of local coordinates. postProcess samples it for every cell, so each chunk the
 * piece overlaps places its own clipped share of the same layout. The spawned flag goes into the
 * piece's saved tag, so a successful boss spawn is remembered across saves.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public final class WaterDragonNestPiece extends StructurePiece {
  /**
   * Width and depth of the nest in blocks. The constructor's box spans center ±12, which is 25
   * cells.
   */
  public static final int SIZE = 25;
  /**
   * True once the boss entity has been added. It is persisted under WaterGuardianSpawned.
   */
  private boolean spawned;

  /**
   * The box reaches one block below the centre and eight above it, so local y 0 is center.getY() -
   * 1.
   */
  public WaterDragonNestPiece(BlockPos center) {
    super(EssenceOfLightning.WATER_DRAGON_NEST_PIECE.get(), 0,
        new BoundingBox(center.getX() - 12, center.getY() - 1, center.getZ() - 12,
            center.getX() + 12, center.getY() + 8, center.getZ() + 12));
    // With SOUTH orientation, local x and z map directly onto offsets from the box's minimum
    // corner, unrotated.
    setOrientation(Direction.SOUTH);
  }

  /**
   * Rebuilds a saved piece. A tag without the flag counts as not yet spawned.
   */
  public WaterDragonNestPiece(CompoundTag tag) {
    super(EssenceOfLightning.WATER_DRAGON_NEST_PIECE.get(), tag);
    this.spawned = tag.getBooleanOr("WaterGuardianSpawned", false);
  }

  @Override
  protected void addAdditionalSaveData(StructurePieceSerializationContext context,
      CompoundTag tag) {
    tag.putBoolean("WaterGuardianSpawned", spawned);
  }

  /**
   * Returns the block for a local cell, or null to leave the world untouched there. The footprint
   * is an ellipse with radii 11.5 on x and 10.5 on z around (12, 12).
   */
  public static BlockState nestBlock(int x, int y, int z) {
    double radial = Math.pow((x - 12) / 11.5, 2) + Math.pow((z - 12) / 10.5, 2);
    if (radial > 1) return null;
    // Deterministic pattern value in 0..16. For example, x = 8, z = 20 gives 412 mod 17 = 4.
    int noise = Math.floorMod(x * 19 + z * 13, 17);
    // Floor pattern: noise 0–3 gives bricks, 4–6 dark prismarine, 8 a sea lantern, and 7 or 9–16
    // plain prismarine. For example, noise 4 gives dark prismarine.
    if (y == 0)
      return (noise < 4 ? Blocks.PRISMARINE_BRICKS
          : noise < 7 ? Blocks.DARK_PRISMARINE : noise == 8 ? Blocks.SEA_LANTERN : Blocks.PRISMARINE)
              .defaultBlockState();
    // Above the floor, only the outer band of the ellipse (radial above 0.65) gets anything. Inner
    // cells stay null and keep whatever is there.
    if (y > 0 && radial > 0.65) {
      // Pillar cells rise from y 1 to y 2 + noise % 3. For example, (8, 20) has noise 4, so bricks
      // go up to y 3.
      if ((x == 4 && z == 8) || (x == 20 && z == 16) || (x == 8 && z == 20)
          || (x == 16 && z == 4))
        return y <= 2 + (noise % 3) ? Blocks.PRISMARINE_BRICKS.defaultBlockState() : null;
      // Single-layer rim decorations, each tied to one noise value. Other values leave the cell
      // empty.
      if (y == 1 && noise == 5)
        return Blocks.PRISMARINE_SLAB.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED,
            true);
      if (y == 1 && noise == 9)
        return Blocks.TUBE_CORAL.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED,
            true);
      if (y == 1 && noise == 11)
        return Blocks.BRAIN_CORAL.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED,
            true);
      if (y == 1 && noise == 13) return Blocks.SEAGRASS.defaultBlockState();
    }
    return null;
  }

  @Override
  public void postProcess(WorldGenLevel level, StructureManager structureManager,
      ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk,
      BlockPos pivot) {
    // The y range covers the tallest pillar, whose top is at 2 + 2 = 4.
    for (int x = 0; x < SIZE; x++)
      for (int z = 0; z < SIZE; z++)
        for (int y = 0; y < 6; y++) {
          BlockState state = nestBlock(x, y, z);
          // placeBlock clips to the chunk box, so neighbouring chunks do not overwrite each other.
          if (state != null) placeBlock(level, state, x, y, z, box);
        }
    // Columns are tried on the 3×3 grid at 4, 12 and 20, but only where the floor exists. Corner
    // (4, 4) has radial 0.48 + 0.58 = 1.06 and is skipped.
    for (int x = 4; x < SIZE; x += 8)
      for (int z = 4; z < SIZE; z += 8)
        if (nestBlock(x, 0, z) != null)
          fillColumnDown(level, Blocks.PRISMARINE.defaultBlockState(), x, -1, z, box);

    ResourceKey<LootTable> loot =
        ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse("essenceoflightning:chests/water_dragon_nest"));
    // Each entry is a local chest position {x, y, z}.
    for (int[] chest : new int[][] {{5, 1, 16}, {19, 1, 8}}) {
      createChest(level, box, random, chest[0], chest[1], chest[2], loot);
      BlockPos.MutableBlockPos pos = getWorldPos(chest[0], chest[1], chest[2]);
      // The isInside check comes first, so only cells in this chunk's box are read. Waterlogging
      // applies only if a chest actually stands there.
      if (box.isInside(pos) && level.getBlockState(pos).is(Blocks.CHEST))
        level.setBlock(pos,
            level.getBlockState(pos).setValue(BlockStateProperties.WATERLOGGED, true), Block.UPDATE_CLIENTS);
    }

    // The boss position is the ellipse centre, at local y 4.
    BlockPos dragon = getWorldPos(12, 4, 12).immutable();
    // Only the chunk whose box holds this position spawns the boss, and only if no earlier call
    // succeeded.
    if (!spawned && box.isInside(dragon)) {
      WaterDragon boss =
          EssenceOfLightning.WATER_DRAGON.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
      // create may return null, in which case nothing is spawned and the flag stays false.
      if (boss != null) {
        boss.snapTo(dragon.getX() + 0.5, dragon.getY(), dragon.getZ() + 0.5, 0, 0);
        boss.setArenaHome(dragon, 0);
        boss.setHealth(360.0F);
        // The flag records whether the level accepted the entity.
        spawned = level.addFreshEntity(boss);
      }
    }
  }
}

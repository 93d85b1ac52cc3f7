/*
 * Builds a 33-wide oval stone nest as one structure piece. `nestBlock` is a pure function of local
 * coordinates, so every chunk's pass agrees on the layout. `postProcess` places the nest layers,
 * support columns and three loot chests, clipped to the chunk being generated. The chunk whose box
 * holds the centre spawns the boss once. The saved `bossSpawned` flag records that this has
 * happened.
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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class EarthDragonNestPiece extends StructurePiece {
    /**
     * SIZE / 2 is 16, so the box spans the centre ±16 blocks and local (16, ·, 16) is the centre.
     */
    public static final int SIZE = 33;
    private boolean bossSpawned;

    public EarthDragonNestPiece(BlockPos center) {
        // Local y 0, the floor, is one block below the given centre, and the box reaches 10 blocks
        // above it, 12 layers in all.
        super(EssenceOfLightning.EARTH_DRAGON_NEST_PIECE.get(), 0, new BoundingBox(
                center.getX() - SIZE / 2, center.getY() - 1, center.getZ() - SIZE / 2,
                center.getX() + SIZE / 2, center.getY() + 10, center.getZ() + SIZE / 2));
        // With south orientation, local x and z are added to the box's minimum corner with no
        // rotation or mirroring.
        setOrientation(Direction.SOUTH);
    }

    public EarthDragonNestPiece(CompoundTag tag) {
        super(EssenceOfLightning.EARTH_DRAGON_NEST_PIECE.get(), tag);
        this.bossSpawned = tag.getBooleanOr("BossSpawned", false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putBoolean("BossSpawned", bossSpawned);
    }

    /**
     * Block at a nest-local position: the floor at y 0, scattered decoration
     * at y 1 and air above; null outside the irregular oval outline.
     */
    public static BlockState nestBlock(int x, int y, int z) {
        // The ellipse has radii 15 in x and 14 in z around (16, 16); `ground` is 0 at the centre
        // and 1 on the ellipse edge.
        double ground = Math.pow((x - 16) / 15.0, 2) + Math.pow((z - 16) / 14.0, 2);
        // A fixed hash from 0 to 16 that picks the material without using randomness.
        int texture = Math.floorMod(x * 19 + z * 13, 17);
        // The outline limit wobbles between about 1.05 and 1.19; corner (0, 0) gives about 1.14 +
        // 1.31 = 2.44 and is left untouched.
        if (ground > 1.12 + Math.sin(x * 0.83 + z * 0.57) * 0.07) {
            return null;
        }
        if (y == 0) {
            // Textures 0–3 give blackstone, 4–7 tuff, 9 coal ore, 10 dripstone, and 8 or 11–16
            // cobbled deepslate.
            Block base = texture < 4 ? Blocks.BLACKSTONE
                    : texture < 8 ? Blocks.TUFF
                    : texture == 9 ? Blocks.COAL_ORE
                    : texture == 10 ? Blocks.DRIPSTONE_BLOCK : Blocks.COBBLED_DEEPSLATE;
            return base.defaultBlockState();
        }
        if (y != 1) {
            return Blocks.AIR.defaultBlockState();
        }
        // Keeps an open lane where z < 12 and x is 10–22, and a clear centre where ground < 0.42.
        if ((z < 12 && Math.abs(x - 16) < 7) || ground < 0.42) {
            return Blocks.AIR.defaultBlockState();
        }
        // On the outer rim only textures 0–10 give basalt or slabs; the others fall through to the
        // checks below.
        if (ground > 0.83) {
            if (texture < 3) {
                return Blocks.BASALT.defaultBlockState();
            }
            if (texture < 8) {
                return Blocks.COBBLED_DEEPSLATE_SLAB.defaultBlockState();
            }
            if (texture < 11) {
                return Blocks.BLACKSTONE_SLAB.defaultBlockState();
            }
        }
        // This ring does not overlap the rim test, so texture 3 gives basalt on the rim but a
        // standing stone here.
        if (ground > 0.52 && ground < 0.8 && texture == 3) {
            return EarthDragonStone.standingStone();
        }
        // Each log lies along its own row, so the x = 5 run, which extends in z, uses the Z axis.
        if ((x == 5 && z >= 16 && z <= 20) || (z == 25 && x >= 20 && x <= 23)) {
            return Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
                    .setValue(RotatedPillarBlock.AXIS, x == 5 ? Direction.Axis.Z : Direction.Axis.X);
        }
        if ((z == 20 && x >= 23 && x <= 26) || (x == 7 && z >= 23 && z <= 25)) {
            return Blocks.CALCITE.defaultBlockState();
        }
        // The ore and moss checks come after the fixed features, so those features win on shared
        // cells.
        if (ground > 0.48 && texture == 12 && Math.floorMod(x + z, 4) == 0) {
            return Blocks.IRON_ORE.defaultBlockState();
        }
        if (ground > 0.55 && texture == 14 && Math.floorMod(x - z, 5) == 0) {
            return Blocks.GOLD_ORE.defaultBlockState();
        }
        if (ground > 0.45 && texture == 6 && Math.floorMod(x + z, 3) == 0) {
            return Blocks.MOSS_CARPET.defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos referencePos) {
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // The y range 0–11 covers the box's 12 layers; `placeBlock` skips cells outside
                // this chunk's box, and a null result leaves the terrain as it is.
                for (int y = 0; y <= 11; y++) {
                    BlockState state = nestBlock(x, y, z);
                    if (state != null) {
                        placeBlock(level, state, x, y, z, box);
                    }
                }
            }
        }
        // Steps of 8 give a 5×5 grid at 0, 8, 16, 24 and 32, filling a deepslate column downward
        // from below the floor wherever that grid point has a floor.
        for (int x = 0; x < SIZE; x += 8) {
            for (int z = 0; z < SIZE; z += 8) {
                if (nestBlock(x, 0, z) != null) {
                    fillColumnDown(level, Blocks.DEEPSLATE.defaultBlockState(), x, -1, z, box);
                }
            }
        }
        var lootTable = ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.parse("essenceoflightning:chests/earth_dragon_nest"));
        // Each seat is cleared at y 1 and y 2 before its chest goes in, so decoration cannot take
        // the chest's cell or the space above it.
        for (int[] seat : new int[][]{{8, 1, 22}, {24, 1, 22}, {16, 1, 26}}) {
            placeBlock(level, Blocks.AIR.defaultBlockState(), seat[0], seat[1], seat[2], box);
            placeBlock(level, Blocks.AIR.defaultBlockState(), seat[0], seat[1] + 1, seat[2], box);
            createChest(level, box, random, seat[0], seat[1], seat[2], lootTable);
        }

        // Local (16, 1, 16) is the nest centre, one block above the floor.
        BlockPos bossPos = getWorldPos(SIZE / 2, 1, SIZE / 2).immutable();
        if (!bossSpawned && box.isInside(bossPos)) {
            EarthDragon boss = EssenceOfLightning.EARTH_DRAGON.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (boss != null) {
                boss.snapTo(bossPos.getX() + 0.5D, bossPos.getY(), bossPos.getZ() + 0.5D, 180.0F, 0.0F);
                boss.setArenaHome(bossPos, 180.0F);
                boss.setHealth(EarthDragon.HEALTH);
                // The flag takes the result of adding the entity, so it stays false if the spawn
                // is refused.
                bossSpawned = level.addFreshEntity(boss);
            }
        }
    }
}

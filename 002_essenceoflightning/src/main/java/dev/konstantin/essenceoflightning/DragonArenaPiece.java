package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** The whole dragon arena as a single piece: floor, rim pillars, roof and the boss at the centre. */
public final class DragonArenaPiece extends StructurePiece {
    /** Width and depth of the arena in blocks; odd so there is a centre block. */
    public static final int SIZE = 33;

    /**
     * The boss is the one part of the arena that must be remembered across saves
     * (the blocks are rebuilt identically by this same code for every chunk):
     * set once it has been added to the world.
     */
    private boolean bossSpawned;

    public DragonArenaPiece(BlockPos origin) {
        // 33 blocks wide (origin ±16) and 17 tall, from 3 below the origin to 13 above.
        super(EssenceOfLightning.DRAGON_ARENA_PIECE.get(), 0,
                new BoundingBox(origin.getX() - 16, origin.getY() - 3, origin.getZ() - 16,
                        origin.getX() + 16, origin.getY() + 13, origin.getZ() + 16));
        setOrientation(Direction.SOUTH);
    }

    public DragonArenaPiece(CompoundTag tag) {
        super(EssenceOfLightning.DRAGON_ARENA_PIECE.get(), tag);
        // Pieces saved without the flag load as not yet spawned.
        this.bossSpawned = tag.getBooleanOr("BossSpawned", false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putBoolean("BossSpawned", bossSpawned);
    }

    /** Checkerboard floor of top slabs: crimson and polished blackstone brick. */
    public static BlockState floorTile(int x, int z) {
        // Parity of x+z alternates the two slabs; e.g. (0,0) is crimson and (1,0) is blackstone
        // brick.
        return (x + z & 1) == 0
                ? Blocks.CRIMSON_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP)
                : Blocks.POLISHED_BLACKSTONE_BRICK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
    }

    /** The block at local arena coordinates. */
    public static BlockState arenaBlock(int x, int y, int z) {
        if (y <= 1) {
            // Solid foundation.
            return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        if (y == 2) {
            // Floor: chiseled frame around the checkerboard.
            boolean frame = x == 0 || x == 32 || z == 0 || z == 32;
            return frame ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState() : floorTile(x, z);
        }
        if (y == 15 || y == 16) {
            // Roof: crimson planks along the outer edge, brick everywhere else.
            boolean grid = x == 0 || x == 32 || z == 0 || z == 32;
            return grid ? Blocks.CRIMSON_PLANKS.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        // Pillars along the rim, two blocks thick, with chiseled caps at top and bottom.
        boolean wall = ((x >= 1 && x <= 2) || (x >= 30 && x <= 31))
                   && (z == 1 || z == 2 || z == 15 || z == 16 || z == 17 || z == 30 || z == 31)
                || ((z >= 1 && z <= 2) || (z >= 30 && z <= 31))
                   && (x == 15 || x == 16 || x == 17);
        if (wall) {
            return y == 3 || y == 14 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        if (y == 14 && (x == 1 || x == 31 || z == 1 || z == 31)) {
            // A plank band along the inner rim just below the roof.
            return Blocks.CRIMSON_PLANKS.defaultBlockState();
        }
        if (y == 3 && (x == 4 || x == 28) && (z == 4 || z == 28)) {
            return Blocks.SHROOMLIGHT.defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // placeBlock clips to chunkBox, so each chunk pass writes only its own share of the arena.
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                for (int y = 0; y <= 16; y++) {
                    // Local y 0 maps to origin y-3, so the floor layer y=2 sits one below the
                    // origin.
                    placeBlock(level, arenaBlock(x, y, z), x, y, z, chunkBox);
                }
            }
        }
        // This pass runs once per chunk the arena spans: only the chunk that contains
        // the centre spawns the boss, and only once.
        BlockPos eggCentre = getWorldPos(16, 3, 16).immutable();
        if (!bossSpawned && chunkBox.isInside(eggCentre)) {
            FireDragon boss = EssenceOfLightning.FIRE_DRAGON.get()
                    .create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (boss != null) {
                boss.snapTo(eggCentre.getX() + 0.5D, eggCentre.getY(), eggCentre.getZ() + 0.5D, 0.0F, 0.0F);
                boss.setArenaHome(eggCentre, 0.0F);
                boss.setHealth(400.0F);
                // Stays false if the world refuses the entity, so a later pass can try again.
                bossSpawned = level.addFreshEntity(boss);
            }
        }
    }
}

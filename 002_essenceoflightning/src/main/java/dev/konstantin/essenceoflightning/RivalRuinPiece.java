/*
 * Builds the ruin one chunk at a time. The constructors fix a scene number in 0..2. ruinBlock maps
 * each piece-local cell to a block, or to null to leave the world block as it is. postProcess
 * walks the whole local grid on every call and keeps only the cells inside the chunk box being
 * generated. The finished-chunk set is saved and read back with the scene, so a restored piece
 * still skips the chunks it completed.
 */
package dev.konstantin.essenceoflightning;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * Hand-built broken shrine: a stone foundation, one of three scenes and a
 * Rival Core. Coordinates are piece-local on a 21x21 grid. Chunks already
 * built are remembered so a chunk is never filled twice.
 */
public final class RivalRuinPiece extends StructurePiece {
    public static final int SIZE = 21;
    private final int variant;
    /**
     * Holds ChunkPos.pack() values; an entry is added only after a chunk's blocks and footings are
     * placed.
     */
    private final Set<Long> placed = ConcurrentHashMap.newKeySet();

    public RivalRuinPiece(BlockPos center, int variant) {
        // The box reaches 10 blocks each side of center (21 wide) and runs from one below center
        // to 10 above. With SOUTH orientation, local coordinates are offsets from the box's
        // minimum corner, so local (10, 0, 10) is the block under center.
        super(EssenceOfLightning.RIVAL_RUIN_PIECE.get(), 0, new BoundingBox(
                center.getX() - 10, center.getY() - 1, center.getZ() - 10,
                center.getX() + 10, center.getY() + 10, center.getZ() + 10));
        // floorMod keeps the scene in 0..2 even for negative input, e.g. -1 becomes 2 and 4
        // becomes 1.
        this.variant = Math.floorMod(variant, 3);
        setOrientation(Direction.SOUTH);
    }

    public RivalRuinPiece(CompoundTag tag) {
        super(EssenceOfLightning.RIVAL_RUIN_PIECE.get(), tag);
        // Missing keys fall back to scene 0 and no finished chunks, and floorMod clamps a stored
        // value into 0..2.
        this.variant = Math.floorMod(tag.getIntOr("Scene", 0), 3);
        for (long packed : tag.getLongArray("PlacedChunks").orElse(new long[0])) {
            placed.add(packed);
        }
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("Scene", this.variant);
        tag.putLongArray("PlacedChunks", this.placed.stream().mapToLong(Long::longValue).toArray());
    }

    public int variant() {
        return this.variant;
    }

    public boolean alreadyPlaced(ChunkPos chunk) {
        return this.placed.contains(chunk.pack());
    }

    /** Eye pattern: a diamond ring of Manhattan radius 3 (clipped to |dy| <= 2) plus the center. */
    public static boolean eye(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        // Eleven cells pass: (0,0), (±3,0), (±2,±1) and (±1,±2). (0,3) fails the |dy| limit and
        // (1,1) sums only to 2.
        return ax <= 3 && ay <= 2 && (ax + ay == 3 || (dx == 0 && dy == 0));
    }

    /** The ruin's block layout, independent of world height. */
    public static BlockState ruinBlock(int variant, int x, int y, int z) {
        int lx = x - 10;
        int lz = z - 10;
        // A fixed scatter in 0..12 from x and z, so a cell always gets the same choice; at (10,
        // 10) it is 480 mod 13 = 12.
        int noise = Math.floorMod(x * 31 + z * 17, 13);
        double dist = Math.sqrt(lx * lx + lz * lz);
        // Checks run in order and the first match wins, so the floor and rubble at y 0 and 1 take
        // precedence over the portal and every scene.
        if (y == 0) {
            // Cells with noise 0 become gaps only beyond radius 3, which keeps the middle of the
            // floor whole.
            if (dist > 10.0 || (noise == 0 && dist > 3.0)) {
                return null;
            }
            return (dist > 8.0 ? Blocks.CRACKED_STONE_BRICKS
                    : noise < 4 ? Blocks.MOSSY_STONE_BRICKS : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState();
        }
        if (y == 1 && dist > 7.0 && dist < 10.0 && noise < 3) {
            return (noise == 0 ? Blocks.STONE_BRICK_SLAB : Blocks.MOSSY_COBBLESTONE).defaultBlockState();
        }
        // The portal wall is local row z 16, x 6..14, y 1..7. Scene 2 reuses it but leaves the
        // corner with x above 12 and y above 4 empty.
        boolean portalHere = z == 16 && x >= 6 && x <= 14 && y >= 1 && y <= 7;
        if (portalHere && (variant == 0 || variant == 2)) {
            if (variant == 2 && x > 12 && y > 4) {
                return null;
            }
            // The eye is centered at (10, 4) and spans x 7..13 and y 2..6, so it never meets the
            // frame at y 7 or x 6 and 14.
            if (eye(x - 10, y - 4)) {
                return Blocks.AMETHYST_BLOCK.defaultBlockState();
            }
            if (y == 7 || x == 6 || x == 14) {
                return Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
            }
            return Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        }
        if (variant == 0) {
            // Scene 0 has an obsidian row at z 14, x 8..12, with the core on its middle block. Two
            // posts at x 4 and 16 are chiseled at y 1 and 2 with a chain at y 3; y 0 was already
            // taken by the floor.
            if (z == 14 && Math.abs(lx) <= 2 && y == 1) {
                return Blocks.OBSIDIAN.defaultBlockState();
            }
            if (z == 14 && x == 10 && y == 2) {
                return EssenceOfLightning.RIVAL_CORE.get().defaultBlockState();
            }
            if ((x == 4 || x == 16) && z == 11 && y <= 3) {
                return (y == 3 ? Blocks.IRON_CHAIN : Blocks.CHISELED_STONE_BRICKS).defaultBlockState();
            }
            return null;
        }
        if (variant == 1) {
            // Scene: a blackstone pillar on a chiseled platform with the core on top.
            if (Math.abs(lx) <= 3 && Math.abs(lz) <= 3 && y == 1) {
                return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
            }
            if (y >= 2 && y <= 4 && (x == 8 || x == 12) && z >= 9 && z <= 11) {
                return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            }
            if (y >= 5 && y <= 7 && x >= 8 && x <= 12 && z >= 9 && z <= 11) {
                if (x == 12 && y == 7) {
                    return null;
                }
                return (z == 9 && x == 10 && y == 6
                        ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                        : Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
            if (x >= 5 && x <= 7 && z == 10 && y == 6) {
                return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            }
            if (x >= 14 && x <= 16 && z >= 6 && z <= 8 && y >= 1 && y <= 3) {
                return (x == 15 && z == 6 && y == 2)
                        ? Blocks.AMETHYST_BLOCK.defaultBlockState()
                        : Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
            }
            if (x >= 13 && x <= 16 && z == 13 && y == 1) {
                return Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            }
            if (x == 10 && z == 10 && y == 8) {
                return EssenceOfLightning.RIVAL_CORE.get().defaultBlockState();
            }
            return null;
        }
        // Scene: a weathered copper yard.
        if (y == 1 && x == 10 && z >= 7 && z <= 15) {
            return Blocks.COPPER_BLOCK.waxed().oxidized().defaultBlockState();
        }
        if (y == 2 && x == 10 && z == 10) {
            return EssenceOfLightning.RIVAL_CORE.get().defaultBlockState();
        }
        // The ring is the cells at a distance between 3.25 and 4.75; the iron-bar posts at (6, 10)
        // and (14, 10) stand on it.
        if (y == 1 && Math.abs(dist - 4.0) < 0.75) {
            return (noise < 5 ? Blocks.COPPER_BLOCK.waxed().weathered() : Blocks.IRON_BLOCK)
                    .defaultBlockState();
        }
        if ((x == 6 || x == 14) && z == 10 && y >= 2 && y <= 4) {
            return (y == 4 ? Blocks.LIGHTNING_ROD.waxed().oxidized() : Blocks.IRON_BARS).defaultBlockState();
        }
        if ((z == 6 || z == 14) && x == 10 && y == 2) {
            return Blocks.CHISELED_COPPER.waxed().weathered().defaultBlockState();
        }
        if (y == 1 && x >= 3 && x <= 5 && z == 5) {
            return Blocks.COPPER_BLOCK.waxed().oxidized().defaultBlockState();
        }
        return null;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos notNeeded) {
        if (alreadyPlaced(chunkPos)) {
            return;
        }
        // All 5,292 local cells (21 by 21 by 12) are evaluated on each call, and the chunk box
        // test drops those outside the current chunk.
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                for (int y = 0; y <= 11; y++) {
                    BlockState state = ruinBlock(this.variant, x, y, z);
                    if (state == null) {
                        continue;
                    }
                    BlockPos.MutableBlockPos pos = getWorldPos(x, y, z);
                    if (!chunkBox.isInside(pos)) {
                        continue;
                    }
                    // Never overwrite block entities or fluids.
                    if (!level.getBlockState(pos).hasBlockEntity() && level.getFluidState(pos).isEmpty()) {
                        placeBlock(level, state, x, y, z, chunkBox);
                    }
                }
            }
        }
        // pillar footings
        for (int x = 4; x <= 16; x += 6) {
            for (int z = 4; z <= 16; z += 6) {
                fillColumnDown(level, Blocks.COBBLED_DEEPSLATE.defaultBlockState(), x, -1, z, chunkBox);
            }
        }
        this.placed.add(chunkPos.pack());
    }
}

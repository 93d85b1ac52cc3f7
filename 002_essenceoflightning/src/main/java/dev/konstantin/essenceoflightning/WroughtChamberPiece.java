package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The Ferrous Wroughtnaut's chamber: a stone-brick hall under the rock, reached by a corridor from
 * the cave wall, with the boss asleep at its centre. Local coordinates turn about the origin with
 * the rotation, as WroughtChamberStructure samples them.
 */
public final class WroughtChamberPiece extends StructurePiece {
    /**
     * Centre of the hall floor; the hall reaches 24 blocks each way, as far as the boss roams
     * from home.
     */
    private static final BlockPos HOME = new BlockPos(42, 1, 40);

    /**
     * Origin and rotation are all a piece needs to rebuild its blocks, so they are what gets
     * saved.
     */
    private final BlockPos origin;
    private final Rotation rotation;
    /** Set once the boss has been added, so it is spawned only once. */
    private boolean bossSpawned;

    /**
     * The chamber is built by code, so the template manager is not read.
     */
    public WroughtChamberPiece(StructureTemplateManager manager, BlockPos origin, Rotation rotation) {
        // The box spans the whole chamber, so every chunk it overlaps gets a postProcess pass.
        super(EssenceOfLightning.WROUGHT_CHAMBER_PIECE.get(), 0, box(origin, rotation));
        this.origin = origin;
        this.rotation = rotation;
    }

    public WroughtChamberPiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(EssenceOfLightning.WROUGHT_CHAMBER_PIECE.get(), tag);
        // Missing coordinates read as 0.
        this.origin = new BlockPos(tag.getIntOr("OX", 0), tag.getIntOr("OY", 0), tag.getIntOr("OZ", 0));
        // Rotation is stored by enum name, and valueOf throws for a name it does not know.
        this.rotation = Rotation.valueOf(tag.getStringOr("Rot", "NONE"));
        // Pieces saved without the flag load as not yet spawned.
        this.bossSpawned = tag.getBooleanOr("BossSpawned", false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("OX", origin.getX());
        tag.putInt("OY", origin.getY());
        tag.putInt("OZ", origin.getZ());
        tag.putString("Rot", rotation.name());
        tag.putBoolean("BossSpawned", bossSpawned);
    }

    // The box around the turned corners of the chamber, local (0, 0, 15) to (67, 11, 65)
    private static BoundingBox box(BlockPos origin, Rotation rotation) {
        // rotate turns only x and z, so a keeps the floor height and b sits 11 above it. min and
        // max sort the turned corners, e.g. with a 180° turn b's x is -67, below a's.
        BlockPos a = origin.offset(new BlockPos(0, 0, 15).rotate(rotation));
        BlockPos b = origin.offset(new BlockPos(67, 11, 65).rotate(rotation));
        return new BoundingBox(Math.min(a.getX(), b.getX()), a.getY(), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), b.getY(), Math.max(a.getZ(), b.getZ()));
    }

    /**
     * The block at local chamber coordinates, or null outside the chamber. Local y 0 is the cave
     * floor; +x leads from the cave into the rock.
     */
    public static BlockState chamberBlock(int x, int y, int z) {
        // Hall 51 by 51 with its walls, 12 high so its roof stays under the 12 blocks of cover the
        // structure asks for.
        boolean hall = x >= 17 && x <= 67 && y >= 0 && y <= 11 && z >= 15 && z <= 65;
        // Corridor 3 wide and 4 high from the cave wall at local (0, 1..4, 40) into the hall.
        boolean corridor = x >= 0 && x <= 17 && y >= 0 && y <= 5 && z >= 38 && z <= 42;
        // Outside x 0..67, y 0..11 and z 15..65 both checks fail. null means the world block is
        // left as it is.
        if (!hall && !corridor) return null;
        // The shell is one block thick. Hall air is x 18..66, y 1..10, z 16..64. Corridor air is y
        // 1..4, z 39..41 from x 0 to x 17, which cuts the doorway through the hall's x-17 wall.
        boolean open = x > 17 && x < 67 && y > 0 && y < 11 && z > 15 && z < 65
                || x <= 17 && y > 0 && y < 5 && z > 38 && z < 42;
        return open ? Blocks.AIR.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
    }

    private BlockPos worldPos(int x, int y, int z) {
        return origin.offset(new BlockPos(x, y, z).rotate(rotation));
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        // Each chunk pass writes only the blocks inside its own box.
        for (int x = 0; x <= 67; x++) {
            for (int y = 0; y <= 11; y++) {
                for (int z = 15; z <= 65; z++) {
                    BlockState state = chamberBlock(x, y, z);
                    BlockPos pos = worldPos(x, y, z);
                    // UPDATE_CLIENTS alone sends the change without neighbour updates during
                    // generation.
                    if (state != null && box.isInside(pos)) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                }
            }
        }
        // Local (42, 1, 40) is the middle of the hall (x 17..67, z 15..65), one block above the
        // floor bricks.
        BlockPos home = worldPos(HOME.getX(), HOME.getY(), HOME.getZ());
        // Only the chunk that holds the home spawns the boss, and only once.
        if (!bossSpawned && box.isInside(home)) {
            Wroughtnaut boss = EssenceOfLightning.FERROUS_WROUGHTNAUT.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            // create can return null; then nothing spawns and bossSpawned stays false.
            if (boss != null) {
                // It sleeps facing the corridor, local -x, turned into yaw as Wroughtnaut.face does.
                BlockPos facing = new BlockPos(-1, 0, 0).rotate(rotation);
                // With no rotation, facing is (-1, 0, 0). atan2(0, -1) is 180°, and less 90 gives
                // yaw 90, which faces -x.
                float yaw = (float) Math.toDegrees(Math.atan2(facing.getZ(), facing.getX())) - 90.0F;
                // The 0.5 offsets put the boss in the middle of the home block.
                boss.snapTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, yaw, 0.0F);
                boss.setChamberHome(home, yaw);
                // Stays false if the world refuses the entity, so a later pass can try again.
                bossSpawned = level.addFreshEntity(boss);
            }
        }
    }
}

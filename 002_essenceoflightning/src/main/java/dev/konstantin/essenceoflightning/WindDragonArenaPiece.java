/*
 * Builds a boss arena as a single structure piece. arenaBlock maps each local position to a block,
 * or to null to leave terrain untouched. postProcess sweeps the whole local volume once per chunk
 * and adds foundation columns, loot chests and, in the chunk that holds the centre, the wind
 * dragon. back rotates the layout and layout picks the square-diamond design or the older round
 * one. Both are saved to NBT with bossSpawned and the finished chunks, so a reloaded piece
 * rebuilds the same way.
 */
package dev.konstantin.essenceoflightning;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class WindDragonArenaPiece extends StructurePiece {
    /**
     * The local footprint is 0..48 on x and z, with CENTER in the middle. HEIGHT matches the box
     * built in the constructor (origin.y-3 to origin.y+30), so local y 3 is the origin's level.
     */
    public static final int SIZE = 49;
    public static final int HEIGHT = 34;
    public static final int CENTER = 24;
    /**
     * New pieces use layout 2. Pieces loaded from NBT without ArenaLayout fall back to 1 and are
     * built by legacyBlock.
     */
    private int layout = 2;
    private boolean bossSpawned;
    /**
     * Horizontal direction of the arena's closed back; its X and Z steps rotate the pattern in
     * arenaBlock.
     */
    private Direction back;
    // Packed positions of chunks this piece has already been generated into
    private final Set<Long> placed = ConcurrentHashMap.newKeySet();

    public WindDragonArenaPiece(BlockPos origin, Direction back) {
        super(EssenceOfLightning.WIND_DRAGON_ARENA_PIECE.get(), 0, new BoundingBox(origin.getX() - CENTER, origin.getY() - 3, origin.getZ() - CENTER, origin.getX() + CENTER, origin.getY() + 30, origin.getZ() + CENTER));
        this.back = back;
        // SOUTH orientation leaves local x and z unrotated relative to the box minimum, so all
        // rotation comes from back.
        setOrientation(Direction.SOUTH);
    }

    public WindDragonArenaPiece(CompoundTag tag) {
        super(EssenceOfLightning.WIND_DRAGON_ARENA_PIECE.get(), tag);
        layout = tag.getIntOr("ArenaLayout", 1);
        bossSpawned = tag.getBooleanOr("BossSpawned", false);
        back = Direction.from3DDataValue(tag.getIntOr("Back", Direction.NORTH.get3DDataValue()));
        // A vertical direction has zero X and Z steps, which would collapse rx and rz to 0, so it
        // is replaced with NORTH.
        if (back.getAxis() == Direction.Axis.Y) back = Direction.NORTH;
        // Restoring the finished chunks keeps postProcess from rebuilding chunks that were done
        // before the save.
        for (long chunk : tag.getLongArray("PlacedChunks").orElse(new long[0])) placed.add(chunk);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("ArenaLayout", layout);
        tag.putBoolean("BossSpawned", bossSpawned);
        tag.putInt("Back", back.get3DDataValue());
        tag.putLongArray("PlacedChunks", placed.stream().mapToLong(Long::longValue).toArray());
    }

    public BlockState arenaBlock(int x, int y, int z) {
        if (layout < 2) return legacyBlock(x, y, z);
        int dx = x - CENTER, dz = z - CENTER;
        // rx runs along the back direction, rz across it
        int rx = dx * back.getStepX() + dz * back.getStepZ();
        // For a horizontal back, |rx| and |rz| are |dx| and |dz|, possibly swapped: back EAST
        // gives rx=dx, rz=-dz, and back SOUTH gives rx=dz, rz=dx. Positive rx points toward the
        // back.
        int rz = dx * back.getStepZ() - dz * back.getStepX();
        int absX = Math.abs(dx), absZ = Math.abs(dz);
        // Outside the diamond |dx|+|dz|<=44 the result is null, so the square's corners keep
        // natural terrain; for example dx=24, dz=21 sums to 45 and is skipped.
        if (absX + absZ > 44) return null;
        if (y < 2) return EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        if (y == 2) {
            // The bridge is the outer band plus a 5-wide cross through the centre. Since |rx| and
            // |rz| are |dx| and |dz| in some order, the cross does not depend on back.
            boolean bridge = Math.max(absX, absZ) >= 21 || (Math.abs(rz) <= 2 || Math.abs(rx) <= 2);
            // Diagonal stripes in the central 15x15 use floorMod so that negative sums work: dx=4,
            // dz=5 gives 1 (basalt), while dx=3, dz=4 gives 3 (gloom stone).
            boolean hole = absX < 8 && absZ < 8 && Math.floorMod(dx + dz, 4) < 2;
            return bridge ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState() : (hole ? Blocks.POLISHED_BASALT.defaultBlockState() : EssenceOfLightning.GLOOM_STONE.get().defaultBlockState());
        }
        // Local y 31 is the ceiling, with ribs every 8 across the back axis and every 10 along it;
        // y 32 and 33 are a solid cap.
        if (y >= 31) return y == 31 && (Math.abs(rz) % 8 <= 1 || Math.abs(rx) % 10 <= 1) ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState() : EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        boolean walls = Math.max(absX, absZ) >= 23 || absX + absZ >= 43;
        // wingRim cuts a 23-wide opening (rz -11..11), up to y 26, in the wall on the side
        // opposite back.
        boolean wingRim = rx <= -22 && Math.abs(rz) <= 11 && y <= 26;
        if (walls && !wingRim) return y == 8 || y == 24 ? Blocks.AMETHYST_BLOCK.defaultBlockState() : y == 3 || y == 30 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState() : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        // Side braces need floorMod because rx is signed there. Back braces sit at rx>=21, every
        // 10 blocks across.
        boolean braces = (Math.abs(rz) >= 21 && Math.floorMod(rx, 10) <= 1) || (rx >= 21 && Math.abs(rz) % 10 <= 1);
        if (braces) return y == 3 || y == 29 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState() : y == 16 || y == 17 ? Blocks.AMETHYST_BLOCK.defaultBlockState() : Blocks.POLISHED_BASALT.defaultBlockState();
        // Two-wide pillars frame each edge of the front opening.
        if (rx <= -20 && Math.abs(rz) >= 11 && Math.abs(rz) <= 12) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (y == 3 && rx > 16 && Math.abs(rz) >= 17 && Math.abs(rz) <= 19) return Blocks.AMETHYST_CLUSTER.defaultBlockState();
        // rx%8==0 within -16..16 gives rx -16, -8, 0, 8 and 16, so each side wall at |rz|=19 gets
        // five lanterns.
        if (y == 3 && rx >= -16 && rx <= 16 && Math.abs(rz) == 19 && rx % 8 == 0) return Blocks.SEA_LANTERN.defaultBlockState();
        // Leftover interior cells return air rather than null, so terrain inside the arena is
        // carved out.
        return Blocks.AIR.defaultBlockState();
    }

    // Older, round arena layout centred at (20, 20)
    private BlockState legacyBlock(int x, int y, int z) {
        // postProcess gives this layout a 41x41 by 26 volume. Positions beyond radius 20 stay as
        // terrain.
        int dx = x - 20, dz = z - 20;
        double distSq = dx * dx + dz * dz;
        if (distSq > 400.0) return null;
        int rx = dx * back.getStepX() + dz * back.getStepZ();
        if (y < 2) return EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        if (y == 2) return distSq > 330.0 || Math.floorMod(x + z, 7) == 0 ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState() : EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        // The roof and outer wall cover only rx>=-10, which leaves the front of the dome open.
        if (y >= 23 && rx >= -10) return EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        if (distSq > 355.0 && rx >= -10) return y == 16 || y == 17 ? Blocks.AMETHYST_BLOCK.defaultBlockState() : EssenceOfLightning.GLOOM_STONE.get().defaultBlockState();
        // Four pillars sit at (±14, ±10) from the centre and are not rotated by back.
        if (Math.abs(dx) == 14 && Math.abs(dz) == 10 && y <= 18) return y == 3 || y == 18 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState() : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (y == 3 && distSq > 270.0 && distSq < 290.0 && rx >= 0) return Blocks.AMETHYST_CLUSTER.defaultBlockState();
        return y <= 22 ? Blocks.AIR.defaultBlockState() : null;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource source, BoundingBox box, ChunkPos pos, BlockPos origin) {
        // The early return means each chunk is processed at most once per piece; pos.pack() is the
        // key kept in placed.
        if (placed.contains(pos.pack())) return;
        // Layout 2 uses 49x34 centred at 24, and older pieces use 41x26 centred at 20.
        int size = layout >= 2 ? SIZE : 41, height = layout >= 2 ? HEIGHT : 26, center = layout >= 2 ? CENTER : 20;
        // The whole volume is swept for every chunk, and placeBlock drops positions outside box,
        // so only this chunk's slice is written.
        for (int x = 0; x < size; x++) for (int z = 0; z < size; z++) for (int y = 0; y < height; y++) {
            BlockState state = arenaBlock(x, y, z);
            if (state != null) placeBlock(level, state, x, y, z, box);
        }
        // At local 4, 12, ..., 44 on layout 2, wherever a floor exists, a gloom stone column is
        // filled downward from local y -1 to anchor the arena.
        for (int x = 4; x < size; x += 8) for (int z = 4; z < size; z += 8) {
            if (arenaBlock(x, 2, z) != null) fillColumnDown(level, EssenceOfLightning.GLOOM_STONE.get().defaultBlockState(), x, -1, z, box);
        }
        ResourceKey<net.minecraft.world.level.storage.loot.LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse("essenceoflightning:chests/wind_dragon_arena"));
        // Chest positions are fixed local coordinates and are not rotated by back.
        for (int[] chest : layout >= 2 ? new int[][]{{8, 3, CENTER}, {40, 3, CENTER}, {CENTER, 3, 40}} : new int[][]{{9, 3, 20}, {31, 3, 20}, {20, 3, 9}}) {
            createChest(level, box, source, chest[0], chest[1], chest[2], key);
        }
        BlockPos bossPos = getWorldPos(center, 3, center).immutable();
        // Only the chunk whose box contains the centre spawns the boss, and only if no earlier
        // call or saved state already did.
        if (!bossSpawned && box.isInside(bossPos)) {
            WindDragon dragon = EssenceOfLightning.WIND_DRAGON.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (dragon != null) {
                // The dragon faces away from the back wall, toward the open front.
                float yaw = back.getOpposite().toYRot();
                dragon.snapTo(bossPos.getX() + 0.5, bossPos.getY(), bossPos.getZ() + 0.5, yaw, 0.0f);
                dragon.setArenaHome(bossPos, yaw);
                dragon.setHealth(600.0f);
                bossSpawned = level.addFreshEntity(dragon);
            }
        }
        // The chunk is marked only after all placement, so any repeat call for it returns at the
        // top.
        placed.add(pos.pack());
    }
}

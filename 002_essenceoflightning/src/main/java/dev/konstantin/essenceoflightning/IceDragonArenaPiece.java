/*
 * Generates the ice dragon's arena: an oval snow-and-ice basin with a wall ring, four crystal
 * spires, gold markers, support pillars and three loot chests, plus a single spawn of the dragon
 * at the centre. arenaBlock depends only on local coordinates, so each chunk's postProcess pass
 * can build its own slice. The bossSpawned flag is saved with the piece so the dragon spawns once.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

public final class IceDragonArenaPiece extends StructurePiece {
    public static final int SIZE = 33;
    private boolean bossSpawned;

    public IceDragonArenaPiece(BlockPos pos) {
        // The box is 33 by 17 by 33, centred on pos horizontally, with local y 0 three blocks
        // below pos. SOUTH orientation maps local x and z straight onto world x and z, so local
        // (16, 3, 16) is pos.
        super(EssenceOfLightning.ICE_DRAGON_ARENA_PIECE.get(), 0, new BoundingBox(
                pos.getX() - 16, pos.getY() - 3, pos.getZ() - 16,
                pos.getX() + 16, pos.getY() + 13, pos.getZ() + 16));
        setOrientation(Direction.SOUTH);
    }

    public IceDragonArenaPiece(CompoundTag tag) {
        super(EssenceOfLightning.ICE_DRAGON_ARENA_PIECE.get(), tag);
        // When a saved structure is reloaded, a missing tag means the boss has yet to spawn.
        this.bossSpawned = tag.getBooleanOr("BossSpawned", false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context,
                                         CompoundTag tag) {
        tag.putBoolean("BossSpawned", bossSpawned);
    }

    public static BlockState floorTile(int x, int z) {
        // Ellipse test with half-axes 15 on x and 13 on z around local (16, 16). The band beyond
        // 0.83 is snow and the inside is a hashed mix of ice; at (16, 16) the hash is 320, and 320
        // % 11 is 1, so the centre is blue ice.
        if (Math.pow((x - 16) / 15.0, 2) + Math.pow((z - 16) / 13.0, 2) > 0.83) {
            return Blocks.SNOW_BLOCK.defaultBlockState();
        }
        return (x * 13 + z * 7) % 11 < 3
                ? Blocks.BLUE_ICE.defaultBlockState()
                : Blocks.PACKED_ICE.defaultBlockState();
    }

    public static BlockState arenaBlock(int x, int y, int z) {
        double dist = Math.pow((x - 16) / 15.0, 2) + Math.pow((z - 16) / 13.0, 2);
        // null leaves the world block untouched. With a cutoff of 1.12, local (1, 16) is inside
        // (value 1.0) while (0, 16) is outside (about 1.14).
        if (dist > 1.12) return null;
        if (y <= 1) return Blocks.STONE.defaultBlockState();
        if (y == 2) return floorTile(x, z);
        // Wall columns rise to a top between y 3 and 5, chosen by floorMod and capped with snow;
        // above that top they fall through to the checks below.
        boolean ring = dist > 0.82 && dist < 1.08;
        int iceTop = 3 + Math.floorMod(x * 7 + z * 13, 3);
        if (ring && y <= iceTop) {
            return y == iceTop ? Blocks.SNOW_BLOCK.defaultBlockState()
                    : Blocks.PACKED_ICE.defaultBlockState();
        }
        boolean crystal = (x == 5 && z == 10) || (x == 27 && z == 22)
                || (x == 10 && z == 27) || (x == 24 && z == 5);
        if (crystal && y <= 9) {
            return y == 9 ? Blocks.BLUE_ICE.defaultBlockState()
                    : Blocks.PACKED_ICE.defaultBlockState();
        }
        if (y == 3 && ((x == 11 && z == 13) || (x == 20 && z == 19))) {
            return Blocks.GOLD_BLOCK.defaultBlockState();
        }
        // Everything else inside the oval is cleared to air up to y 13, and y 14 to 16 are left
        // alone.
        return y <= 13 ? Blocks.AIR.defaultBlockState() : null;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager,
                            ChunkGenerator generator, RandomSource source,
                            BoundingBox box, ChunkPos pos, BlockPos origin) {
        for (int i = 0; i < SIZE; i++) {
            for (int k = 0; k < SIZE; k++) {
                for (int y = 0; y <= 16; y++) {
                    BlockState state = arenaBlock(i, y, k);
                    // placeBlock writes only inside box, the part of the piece in the chunk being
                    // generated, so each chunk writes only its own share.
                    if (state != null) placeBlock(level, state, i, y, k, box);
                }
            }
        }
        for (int i = 0; i < SIZE; i++) {
            for (int k = 0; k < SIZE; k++) {
                // Every eighth column (0, 8, 16, 24, 32 on each axis) inside the oval gets a
                // packed-ice pillar from local y -1 down, beneath the stone base.
                if (i % 8 == 0 && k % 8 == 0 && arenaBlock(i, 2, k) != null) {
                    fillColumnDown(level, Blocks.PACKED_ICE.defaultBlockState(), i, -1, k, box);
                }
            }
        }
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.parse("essenceoflightning:chests/ice_dragon_nest"));
        for (int[] spot : new int[][]{{7, 3, 16}, {25, 3, 16}, {16, 3, 7}}) {
            createChest(level, box, source, spot[0], spot[1], spot[2], key);
        }

        BlockPos center = getWorldPos(16, 3, 16).immutable();
        // postProcess runs once for each chunk the piece overlaps, so the spawn happens only in
        // the chunk whose box holds the centre, and only while bossSpawned is false. The flag
        // takes the result of addFreshEntity, so it stays false if the add is refused.
        if (!bossSpawned && box.isInside(center)) {
            IceDragon dragon = EssenceOfLightning.ICE_DRAGON.get().create(
                    level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (dragon != null) {
                dragon.snapTo(center.getX() + 0.5, center.getY(),
                        center.getZ() + 0.5, 0.0F, 0.0F);
                dragon.setArenaHome(center, 0.0F);
                dragon.setHealth(400f);
                bossSpawned = level.addFreshEntity(dragon);
            }
        }
    }
}

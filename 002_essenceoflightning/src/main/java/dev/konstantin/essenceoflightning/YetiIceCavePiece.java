/*
 * Reads a block template from a JSON resource once, when the class initialises, and turns its
 * palette into block states held in a flat array. A piece built around a given position stamps
 * that template into the world during post-processing, clipped to the bounds passed in. After the
 * template, it carves out an arena, places three loot chests whose tables share a tier derived
 * from the piece position, and spawns one boss knight. The bossSpawned flag is saved to the
 * piece's tag and read back, so later post-processing passes over the same piece do not spawn a
 * second knight.
 */
package dev.konstantin.essenceoflightning;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

public final class YetiIceCavePiece extends StructurePiece {
    /**
     * Template size in blocks: 29 × 16 × 26 = 12064 cells, which block() expects the "blocks"
     * array to cover; the constructor's box has the same extents.
     */
    public static final int SX = 29, SY = 16, SZ = 26;
    /**
     * Built once at class load; a read error is rethrown as ExceptionInInitializerError, so the
     * class fails to initialise instead of holding a partial template.
     */
    public static final BlockState[] TEMPLATE = load();
    private boolean bossSpawned;

    private static BlockState[] load() {
        try (InputStream stream = YetiIceCavePiece.class.getClassLoader()
                .getResourceAsStream("data/essenceoflightning/structures/yeti_ice_cave.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<BlockState> palette = new ArrayList<>();
            for (JsonElement entry : root.getAsJsonArray("palette")) {
                JsonObject data = entry.getAsJsonObject();
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(data.get("name").getAsString()));
                BlockState state = block.defaultBlockState();
                // Property names that the block's state definition does not know are skipped, and
                // values that fail to parse leave the state unchanged (see property()).
                if (data.has("properties")) {
                    for (var property : data.getAsJsonObject("properties").entrySet()) {
                        Property<?> type = state.getBlock().getStateDefinition().getProperty(property.getKey());
                        if (type != null) state = property(state, type, property.getValue().getAsString());
                    }
                }
                palette.add(state);
            }
            // Each entry is a palette index, laid out x-fastest, then y, then z
            JsonArray blocks = root.getAsJsonArray("blocks");
            BlockState[] result = new BlockState[blocks.size()];
            // Each index must fall inside the palette list, or get throws.
            for (int i = 0; i < result.length; i++) result[i] = palette.get(blocks.get(i).getAsInt());
            return result;
        } catch (IOException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Binds the wildcard Property<?> to a concrete T so setValue type-checks; an unparseable value
     * returns the state it was given.
     */
    private static <T extends Comparable<T>> BlockState property(BlockState state, Property<T> property, String value) {
        return property.getValue(value)
                .map(parsed -> state.setValue(property, parsed))
                .orElse(state);
    }

    /**
     * Coordinates must stay within 0..SX-1, 0..SY-1 and 0..SZ-1. Example: (1, 2, 3) gives 1 + 29 ×
     * (2 + 16 × 3) = 1451.
     */
    public static BlockState block(int x, int y, int z) { return TEMPLATE[x + SX * (y + SY * z)]; }

    /**
     * The box spans pos.x-17..pos.x+11, pos.y-2..pos.y+13 and pos.z-12..pos.z+13, so local (17, 2,
     * 12), the boss spawn, lands on pos itself. SOUTH orientation keeps local x and z added to
     * minX and minZ with no rotation or mirroring.
     */
    public YetiIceCavePiece(BlockPos pos) {
        super(EssenceOfLightning.YETI_ICE_CAVE_PIECE.get(), 0,
                new BoundingBox(pos.getX() - 17, pos.getY() - 2, pos.getZ() - 12,
                        pos.getX() + 11, pos.getY() + 13, pos.getZ() + 13));
        setOrientation(Direction.SOUTH);
    }

    public YetiIceCavePiece(CompoundTag tag) {
        super(EssenceOfLightning.YETI_ICE_CAVE_PIECE.get(), tag);
        // A tag saved without the flag reads as not yet spawned.
        bossSpawned = tag.getBooleanOr("BossSpawned", false);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putBoolean("BossSpawned", bossSpawned);
    }

    // Deterministic loot tier (0..2) derived from the piece position
    public int richness() {
        // The int coordinates are widened to long by the long multipliers. The high half is folded
        // into the low half before the cast, and floorMod keeps negative values in 0..2. Example:
        // minX = 0 and minZ = 0 give seed 0 and tier 0.
        long seed = getBoundingBox().minX() * 341873128712L + getBoundingBox().minZ() * 132897987541L;
        return Math.floorMod((int) (seed ^ (seed >>> 32)), 3);
    }

    /**
     * Example: pouch = false, richness 2 gives essenceoflightning:chests/yeti_treasure_2; pouch =
     * true gives chests/yeti_wood_2.
     */
    public static ResourceKey<LootTable> loot(boolean pouch, int richness) {
        return ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("essenceoflightning", "chests/yeti_" + (pouch ? "wood_" : "treasure_") + richness));
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structure, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox bounds, ChunkPos chunk, BlockPos piecePos) {
        // Every pass walks the whole template, but placeBlock writes only cells inside bounds, so
        // each chunk gets just its slice. The arena and chests are placed afterwards so they
        // override template blocks.
        for (int z = 0; z < SZ; z++)
            for (int y = 0; y < SY; y++)
                for (int x = 0; x < SX; x++) placeBlock(level, block(x, y, z), x, y, z, bounds);
        // Clear the boss arena
        for (int z = 10; z <= 14; z++)
            for (int x = 15; x <= 19; x++)
                for (int y = 2; y <= 5; y++)
                    placeBlock(level, Blocks.AIR.defaultBlockState(), x, y, z, bounds);
        int richness = richness();
        // Two treasure chests and one pouch chest, all using the same tier.
        for (int[] chest : new int[][]{{14, 3, 9}, {19, 2, 14}})
            createChest(level, bounds, random, chest[0], chest[1], chest[2], loot(false, richness));
        createChest(level, bounds, random, 14, 2, 15, loot(true, richness));
        // Local (17, 2, 12) is the centre of the cleared x 15..19, z 10..14 area, on its floor y =
        // 2.
        BlockPos spawn = getWorldPos(17, 2, 12).immutable();
        // Only the pass whose bounds contain the spawn point may spawn the knight, and the flag
        // blocks repeats on that piece.
        if (!bossSpawned && bounds.isInside(spawn)) {
            YetiKnight knight = EssenceOfLightning.YETI_KNIGHT.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (knight != null) {
                knight.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 90.0f, 0.0f);
                knight.setCaveHome(spawn);
                // The flag turns true only when the level accepts the entity, so a rejected add
                // leaves the spawn open for a later pass.
                bossSpawned = level.addFreshEntity(knight);
            }
        }
    }
}

/*
 * Builds a fixed 6×14×18 block structure from a JSON template and fills it in during world
 * generation. At class load the JSON is read once, its palette is turned into block states, and
 * the block list is expanded into TEMPLATE, indexed x first, then y, then z. postProcess is called
 * for each chunk the piece overlaps. It places the template blocks inside that chunk's bounds,
 * props up the floor with stone bricks, refills template containers, and spawns a stone guardian
 * and a cursed treasure at two points read from the JSON. The spawn flags and finished chunks are
 * kept on the piece and written to its save tag.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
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

/** Structure piece built from a block template loaded from a JSON resource. */
public final class KnightsFortressPiece extends StructurePiece {
    /**
     * Template size along x, y and z. The JSON blocks array must hold SX × SY × SZ = 1512 entries
     * for block to index it.
     */
    public static final int SX = 6;
    public static final int SY = 14;
    public static final int SZ = 18;

    /**
     * Must stay above TEMPLATE, because static initializers run in text order and load reads DATA.
     * An IOException while reading becomes ExceptionInInitializerError, so the class fails to load
     * instead of keeping an empty template.
     */
    public static final JsonObject DATA = read();
    private static final BlockState[] TEMPLATE = load();

    private static JsonObject read() {
        try (InputStream input = KnightsFortressPiece.class.getClassLoader().getResourceAsStream(
                "data/essenceoflightning/structures/knights_fortress.json")) {
            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Decodes in two stages. First, each palette entry (a name plus an optional properties map)
     * becomes a block state. Then each number in blocks is taken as a palette index, giving one
     * state per template cell. Property names the block lacks, and values that do not parse, are
     * skipped, leaving the block's default for that property.
     */
    private static BlockState[] load() {
        ArrayList<BlockState> states = new ArrayList<>();
        for (JsonElement element : DATA.getAsJsonArray("palette")) {
            JsonObject object = element.getAsJsonObject();
            BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.parse(object.get("name")
                    .getAsString())).defaultBlockState();
            if (object.has("properties")) {
                for (Map.Entry<String, JsonElement> property : object.getAsJsonObject("properties").entrySet()) {
                    Property<?> type = state.getBlock().getStateDefinition().getProperty(property.getKey());
                    if (type != null) {
                        state = property(state, type, property.getValue().getAsString());
                    }
                }
            }
            states.add(state);
        }
        JsonArray blocks = DATA.getAsJsonArray("blocks");
        BlockState[] result = new BlockState[blocks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = states.get(blocks.get(i).getAsInt());
        }
        return result;
    }

    /**
     * Binds the property's value type T so setValue type-checks through a wildcard Property; an
     * unparseable value returns the state unchanged.
     */
    private static <T extends Comparable<T>> BlockState property(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(it -> state.setValue(property, it)).orElse(state);
    }

    /**
     * x varies fastest, then y, then z. For example, block(2, 3, 4) reads index 2 + 6 × (3 + 14 ×
     * 4) = 356. There is no range check, so coordinates must stay below SX, SY and SZ.
     */
    public static BlockState block(int x, int y, int z) {
        return TEMPLATE[x + SX * (y + SY * z)];
    }

    /**
     * Reads the three-integer array stored under key as template coordinates, not world ones; pass
     * the result through local to get a world position.
     */
    public static BlockPos point(String key) {
        JsonArray tag = DATA.getAsJsonArray(key);
        return new BlockPos(tag.get(0).getAsInt(), tag.get(1).getAsInt(), tag.get(2).getAsInt());
    }

    /**
     * BoundingBox corners are inclusive, hence the -1: an origin x of 100 gives a box from 100 to
     * 105, which is six blocks. With SOUTH orientation, getWorldPos adds template coordinates to
     * the box's minimum corner without flipping.
     */
    public KnightsFortressPiece(BlockPos origin) {
        super(EssenceOfLightning.KNIGHTS_FORTRESS_PIECE.get(), 0,
                new BoundingBox(origin.getX(), origin.getY(), origin.getZ(),
                        origin.getX() + SX - 1, origin.getY() + SY - 1, origin.getZ() + SZ - 1));
        setOrientation(Direction.SOUTH);
    }

    /**
     * These survive across postProcess calls and saves, so once an entity has been added it is
     * never spawned again by this piece.
     */
    private boolean knightSpawned;
    private boolean trapSpawned;

    /**
     * Restores a piece from its save tag; missing keys give false flags and an empty chunk set.
     * placed is already usable here, because instance field initializers run right after
     * super(...) no matter where the field is declared.
     */
    public KnightsFortressPiece(CompoundTag tag) {
        super(EssenceOfLightning.KNIGHTS_FORTRESS_PIECE.get(), tag);
        this.knightSpawned = tag.getBooleanOr("KnightSpawned", false);
        this.trapSpawned = tag.getBooleanOr("TrapSpawned", false);
        for (long chunk : tag.getLongArray("PlacedChunks").orElse(new long[0])) {
            placed.add(chunk);
        }
    }

    /**
     * Writes the same three keys that the tag constructor reads.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putBoolean("KnightSpawned", knightSpawned);
        tag.putBoolean("TrapSpawned", trapSpawned);
        tag.putLongArray("PlacedChunks", placed.stream().mapToLong(Long::longValue).toArray());
    }

    /**
     * Calls immutable() because getWorldPos returns a MutableBlockPos and callers keep the result.
     */
    public BlockPos local(BlockPos relative) {
        return getWorldPos(relative.getX(), relative.getY(), relative.getZ()).immutable();
    }

    /**
     * Holds the packed positions of chunks whose work is finished. It is a ConcurrentHashMap key
     * set, so it can be read and added to from more than one thread.
     */
    private final Set<Long> placed = ConcurrentHashMap.newKeySet();

    /**
     * bounds covers the chunk being generated. The early return skips chunks already finished,
     * including after a reload.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox bounds, ChunkPos chunkPos, BlockPos piecePos) {
        if (placed.contains(chunkPos.pack())) {
            return;
        }
        // Visits every template cell; placeBlock skips cells whose world position falls outside
        // bounds, so each call writes only its own chunk's share.
        for (int z = 0; z < SZ; z++) {
            for (int y = 0; y < SY; y++) {
                for (int x = 0; x < SX; x++) {
                    placeBlock(level, block(x, y, z), x, y, z, bounds);
                }
            }
        }
        // Fill air or fluid below the floor with stone bricks, down to the first solid block.
        for (int z = 0; z < SZ; z++) {
            for (int x = 0; x < SX; x++) {
                // Only the bottom template layer (y 0) gets supports, one column for each x and z.
                BlockPos.MutableBlockPos target = getWorldPos(x, 0, z);
                if (!bounds.isInside(target)) {
                    continue;
                }
                // Goes at most 12 blocks down and stays above the world's minimum Y. With the
                // floor at y 70 it fills y 69 down to y 58 at most, stopping early at the first
                // solid block without fluid.
                for (int depth = 1; depth <= 12 && target.getY() - depth > level.getMinY(); depth++) {
                    BlockPos support = target.below(depth);
                    BlockState existing = level.getBlockState(support);
                    if (!existing.isAir() && existing.getFluidState().isEmpty()) {
                        break;
                    }
                    // UPDATE_CLIENTS sends the update to clients without triggering neighbour block
                    // updates during worldgen.
                    level.setBlock(support, Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Each entry gives pos in template coordinates and items with Slot, id and count.
        // Positions outside this chunk, or without a container block entity, are skipped.
        for (JsonElement entry : DATA.getAsJsonArray("containers")) {
            JsonObject container = entry.getAsJsonObject();
            JsonArray point = container.getAsJsonArray("pos");
            BlockPos.MutableBlockPos target = getWorldPos(point.get(0).getAsInt(), point.get(1).getAsInt(),
                    point.get(2).getAsInt());
            if (bounds.isInside(target) && level.getBlockEntity(target) instanceof Container inventory) {
                // Clear existing contents before filling from the template.
                for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                    inventory.setItem(slot, ItemStack.EMPTY);
                }
                // Slots not listed stay empty after the clear above.
                for (JsonElement itemEntry : container.getAsJsonArray("items")) {
                    JsonObject item = itemEntry.getAsJsonObject();
                    inventory.setItem(item.get("Slot").getAsInt(), new ItemStack(
                            BuiltInRegistries.ITEM.getValue(Identifier.parse(item.get("id").getAsString())),
                            item.get("count").getAsInt()));
                }
                // Marks the block entity changed so the new contents are saved with the chunk.
                level.getBlockEntity(target).setChanged();
            }
        }
        // Only the chunk whose bounds contain this position spawns the guardian.
        BlockPos knight = local(point("knight"));
        if (!knightSpawned && bounds.isInside(knight)) {
            StoneGuardian guardian = EssenceOfLightning.STONE_GUARDIAN.get().create(level.getLevel(),
                    EntitySpawnReason.STRUCTURE);
            if (guardian != null) {
                // The guardian is centered on the block, facing yaw 180.
                guardian.snapTo(knight.getX() + 0.5D, knight.getY(), knight.getZ() + 0.5D, 180.0F, 0.0F);
                guardian.setStatueHome(knight); guardian.setStatuePose(0, 180.0F);
                // The flag takes addFreshEntity's result, so a failed add leaves it false and the
                // chunk stays unmarked. A later call for this chunk then retries the spawn and
                // also places the blocks and containers again.
                knightSpawned = level.addFreshEntity(guardian);
            }
        }
        // The cursed treasure follows the same once-only pattern at the secret point.
        BlockPos trap = local(point("secret"));
        if (!trapSpawned && bounds.isInside(trap)) {
            CursedTreasure barrel = EssenceOfLightning.CURSED_TREASURE.get().create(level.getLevel(),
                    EntitySpawnReason.STRUCTURE);
            if (barrel != null) { barrel.configureBarrel(trap);
                trapSpawned = level.addFreshEntity(barrel); }
        }
        // A chunk containing neither point is marked after its first pass. A chunk containing the
        // knight point is marked only once knightSpawned is true.
        if ((knightSpawned || !bounds.isInside(knight)) && (trapSpawned || !bounds.isInside(trap))) {
            // Mark this chunk done once every entity that belongs in it has spawned.
            placed.add(chunkPos.pack());
        }
    }
}

/*
 * Keeps, per server level, the flowers players plant while gloom rules are active and the gloom
 * dirt those flowers light, and saves both with the level. Placements come in through planted and
 * block moves through moved. Every 20 game ticks, tick calls update, which ages each flower into a
 * bloom stage, drops finished ones and writes the strongest stage reaching each nearby dirt block
 * into its BLOOM property. The ground set remembers lit dirt so it can be reset to 0 once no
 * flower reaches it. Instances are cached in ACTIVE, and moved and nearest only look there, so
 * they do nothing for a level that get has not loaded yet.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraftforge.event.TickEvent;

/** Persistent record of planted flowers and the gloom dirt they light up. */
public final class GloomBloom extends SavedData {
    /**
     * Saved state of one flower: its position, the exact block state expected there, the tick it
     * was planted, the tick its bloom ends, and the tick it was first seen missing, with 0 meaning
     * it is present.
     */
    public record Plant(BlockPos pos, BlockState flower, long planted,
                        long ends, long missing) {
        public static final Codec<Plant> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Plant::pos),
                BlockState.CODEC.fieldOf("flower").forGetter(Plant::flower),
                Codec.LONG.fieldOf("planted").forGetter(Plant::planted),
                Codec.LONG.fieldOf("ends").forGetter(Plant::ends),
                Codec.LONG.fieldOf("missing").forGetter(Plant::missing))
                .apply(i, Plant::new));
    }

    /**
     * Both lists are optional on load and default to empty, so data saved without either key still
     * loads; on save, the collections are copied into lists in insertion order.
     */
    public static final Codec<GloomBloom> CODEC = RecordCodecBuilder.create(i -> i.group(
            Plant.CODEC.listOf().optionalFieldOf("flowers", List.of())
                    .forGetter(data -> List.copyOf(data.plants.values())),
            BlockPos.CODEC.listOf().optionalFieldOf("ground", List.of())
                    .forGetter(data -> List.copyOf(data.ground))
    ).apply(i, GloomBloom::new));
    /**
     * Stored under the flower_bloom id; the no-argument constructor supplies empty data when the
     * level has none saved.
     */
    public static final SavedDataType<GloomBloom> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("essenceoflightning",
                    "flower_bloom"),
            GloomBloom::new, CODEC, null);
    /**
     * Per-level cache filled by get and emptied by clear, sparing repeated lookups in the level's
     * data storage.
     */
    private static final Map<ServerLevel, GloomBloom> ACTIVE =
            new ConcurrentHashMap<>();

    /**
     * Keyed by immutable position, so a later flower at the same spot replaces the earlier one,
     * both here and when loading.
     */
    private final Map<BlockPos, Plant> plants = new LinkedHashMap<>();
    /**
     * Dirt positions that may hold a BLOOM above 0 and must be rewritten when flowers stop
     * reaching them.
     */
    private final Set<BlockPos> ground = new LinkedHashSet<>();

    public GloomBloom() { this(List.of(), List.of()); }

    public GloomBloom(List<Plant> loaded, List<BlockPos> loadedGround) {
        for (Plant plant : loaded) plants.put(plant.pos(), plant);
        ground.addAll(loadedGround);
    }

    /**
     * Returns the cached instance; otherwise it fetches or creates the data in the level's storage
     * and caches it there.
     */
    public static GloomBloom get(ServerLevel level) {
        return ACTIVE.computeIfAbsent(level, current ->
                current.getDataStorage().computeIfAbsent(TYPE));
    }

    public static void clear() { ACTIVE.clear(); }

    /**
     * Starts a 3600-tick bloom from gameTime, replacing any flower already tracked at pos and
     * clearing its missing mark; immutable keeps a mutable BlockPos from changing the map key.
     */
    public void plant(BlockPos pos, BlockState state, long gameTime) {
        plants.put(pos.immutable(), new Plant(pos.immutable(), state,
                gameTime, gameTime + 3600L, 0));
        setDirty();
    }

    public static void planted(ServerLevel level, BlockPos pos,
                               BlockState state) {
        // Flowers placed while gloom rules are off are never recorded.
        if (GloomRules.active(level)) {
            get(level).plant(pos, state, level.getGameTime());
        }
    }

    /**
     * Moves the flower to newPos with its planting and end ticks kept, so moving it neither
     * restarts nor extends the bloom; the new state becomes the one expected and the missing mark
     * is cleared.
     */
    public static void moved(ServerLevel level, BlockPos oldPos,
                             BlockPos newPos, BlockState state) {
        GloomBloom active = ACTIVE.get(level);
        if (active == null) return;
        Plant plant = active.plants.remove(oldPos);
        if (plant != null) {
            active.plants.put(newPos.immutable(), new Plant(newPos.immutable(),
                    state, plant.planted(), plant.ends(), 0));
            active.setDirty();
        }
    }

    /**
     * Maps age to a bloom level that rises over the first 600 ticks and falls over the last 400,
     * with the end checks taking precedence. Example, planted 1000 and ends 4600: now 1100 gives
     * 0, 1300 gives 1, 1500 gives 2, 2000 gives 3, 4300 (300 left) gives 2, 4450 gives 1, and 4600
     * or later gives 0.
     */
    public static int stage(Plant plant, long now) {
        long remaining = plant.ends() - now;
        if (remaining <= 0) return 0;
        if (remaining <= 200L) return 1;
        if (remaining <= 400L) return 2;
        long live = now - plant.planted();
        return live < 200L ? 0
                : live < 400L ? 1
                : live < 600L ? 2 : 3;
    }

    public List<Plant> flowers() { return List.copyOf(plants.values()); }

    /**
     * Returns the closest blooming flower within 10 blocks of center whose chunk is loaded and
     * whose block still matches the stored state, or null.
     */
    public static BlockPos nearest(ServerLevel level, BlockPos center) {
        GloomBloom active = ACTIVE.get(level);
        if (active == null) return null;
        return active.plants.values().stream()
                .filter(plant -> stage(plant, level.getGameTime()) > 0)
                .filter(plant -> plant.pos().distSqr(center) <= 10 * 10)
                .filter(plant -> level.hasChunkAt(plant.pos())
                        && level.getBlockState(plant.pos())
                        .equals(plant.flower()))
                .min(Comparator.comparingDouble(plant -> plant.pos()
                        .distSqr(center)))
                .map(Plant::pos)
                .orElse(null);
    }

    /**
     * Works in two passes. First, each flower is aged and its stage is spread into nearby, which
     * holds the highest stage reaching each dirt block. Then every remembered ground position is
     * set to its stage from nearby, or to 0 when no flower reaches it.
     */
    public void update(ServerLevel level, long now) {
        Map<BlockPos, Integer> nearby = new HashMap<>();
        java.util.Iterator<Map.Entry<BlockPos, Plant>> i =
                plants.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<BlockPos, Plant> entry = i.next();
            Plant plant = entry.getValue();
            // Flowers in unloaded chunks are skipped, but their end ticks still run against game
            // time.
            if (!level.hasChunkAt(plant.pos())) continue;
            boolean present = level.getBlockState(plant.pos())
                    .equals(plant.flower());
            // The first time the flower is seen gone, the current tick is stored as missing.
            if (!present && plant.missing() == 0) {
                plant = new Plant(plant.pos(), plant.flower(), plant.planted(),
                        plant.ends(), now);
                entry.setValue(plant);
                setDirty();
            } else if (present && plant.missing() != 0) {
                plant = new Plant(plant.pos(), plant.flower(), plant.planted(),
                        plant.ends(), 0);
                entry.setValue(plant);
                setDirty();
            } else if (!present && now - plant.missing()
                    >= 200L
                    && plant.ends() > now + 300L) {
                plant = new Plant(plant.pos(), plant.flower(), plant.planted(),
                        now + 300L, plant.missing());
                entry.setValue(plant);
                setDirty();
            }
            int intensity = stage(plant, now);
            // A flower is removed only once its end tick has passed; stage 0 in its first 200
            // ticks keeps it tracked but lights nothing.
            if (intensity == 0 && now >= plant.ends()) {
                i.remove();
                setDirty();
                continue;
            }
            if (intensity == 0) continue;
            // Scans a disc of radius 3 (dx² + dz² at most 9) over four layers, from three blocks
            // below the flower to its own level, because target is offset by dy - 1.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (dx * dx + dz * dz > 9) continue;
                    for (int dy = -2; dy <= 1; dy++) {
                        BlockPos target = plant.pos().offset(dx, dy - 1, dz);
                        if (!level.hasChunkAt(target)) continue;
                        BlockState state = level.getBlockState(target);
                        BlockState above = level.getBlockState(target.above());
                        // Only gloom dirt with air or a small flower on top is lit; where flowers
                        // overlap, merge with max keeps the highest stage.
                        if (state.is(EssenceOfLightning.GLOOM_DIRT.get())
                                && (above.isAir()
                                || GloomFlowers.flower(above))) {
                            nearby.merge(target.immutable(), intensity,
                                    Math::max);
                        }
                    }
                }
            }
        }
        // Newly lit positions join ground first, so the pass below writes their stage.
        if (ground.addAll(nearby.keySet())) setDirty();
        java.util.Iterator<BlockPos> g = ground.iterator();
        while (g.hasNext()) {
            BlockPos pos = g.next();
            // Positions in unloaded chunks stay in ground and are handled once their chunk is
            // loaded.
            if (!level.hasChunkAt(pos)) continue;
            BlockState state = level.getBlockState(pos);
            int stage = nearby.getOrDefault(pos, 0);
            // Writes only when the value differs, which avoids a block update on every pass; a
            // block that is no longer gloom dirt is left alone.
            if (state.is(EssenceOfLightning.GLOOM_DIRT.get())
                    && state.getValue(GloomDirtBlock.BLOOM) != stage) {
                level.setBlock(pos, state.setValue(GloomDirtBlock.BLOOM, stage), Block.UPDATE_ALL);
            }
            // A position that no flower reaches is dropped after being set to 0.
            if (stage == 0) {
                g.remove();
                setDirty();
            }
        }
    }

    /**
     * Runs only on server levels with gloom rules active, once every 20 game ticks, so update sees
     * time in steps of 20.
     */
    public static void tick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)
                || !GloomRules.active(level)
                || level.getGameTime() % 20L != 0L) return;
        get(level).update(level, level.getGameTime());
    }
}

/*
 * Short-lived, in-memory record of small flowers that players place while gloom rules are active,
 * kept separately for each level. placed records such a flower here and also in GloomBloom.
 * nearest finds the closest one still standing, and claim removes it so it is used only once.
 * Entries expire 1200 ticks after placement.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;

/** Tracks flowers recently placed by players, each for a limited time. */
public final class GloomFlowers {
    public record Plant(BlockPos pos, BlockState state, long expires) {}

    private static final Map<ServerLevel, ConcurrentMap<BlockPos, Plant>>
            PLANTS = new ConcurrentHashMap<>();

    private GloomFlowers() {}

    /**
     * A flower here is anything in the small flowers block tag.
     */
    public static boolean flower(BlockState state) {
        return state.is(BlockTags.SMALL_FLOWERS);
    }

    /**
     * Only player placements on a server level count, and the method returns false in every case.
     */
    public static boolean placed(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player && event.getLevel() instanceof ServerLevel level
                && GloomRules.active(level)
                && flower(event.getPlacedBlock())) {
            offer(level, event.getPos(), event.getPlacedBlock());
            GloomBloom.planted(level, event.getPos(), event.getPlacedBlock());
        }
        return false;
    }

    public static void offer(ServerLevel level, BlockPos pos, BlockState state) {
        // Creates the level's map on first use; a new placement at the same position replaces the
        // older entry and restarts its 1200 ticks.
        PLANTS.computeIfAbsent(level, ignored -> new ConcurrentHashMap<>())
                .put(pos.immutable(), new Plant(pos.immutable(), state, level.getGameTime() + 1_200L));
    }

    public static Plant nearest(ServerLevel level, BlockPos pos) {
        ConcurrentMap<BlockPos, Plant> byPosition = PLANTS.get(level);
        if (byPosition == null) return null;
        // Expired entries are pruned only when this is called.
        byPosition.values().removeIf(plant -> plant.expires() < level.getGameTime());
        // Returns the closest entry within 8 blocks whose chunk is loaded and whose block still
        // matches, or null.
        return byPosition.values().stream()
                .filter(plant -> plant.pos().distSqr(pos) <= 8.0 * 8.0
                        && level.hasChunkAt(plant.pos())
                        && level.getBlockState(plant.pos()).equals(plant.state()))
                .min(Comparator.comparingDouble(plant -> plant.pos().distSqr(pos)))
                .orElse(null);
    }

    public static boolean claim(ServerLevel level, Plant plant) {
        ConcurrentMap<BlockPos, Plant> byPosition = PLANTS.get(level);
        // Removes the entry only if it still equals plant, so when two callers claim the same
        // flower at most one gets true, and a newer placement at that spot is not removed.
        return byPosition != null && byPosition.remove(plant.pos(), plant);
    }

    public static void clear() {
        PLANTS.clear();
    }
}

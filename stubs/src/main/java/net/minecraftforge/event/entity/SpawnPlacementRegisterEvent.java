// Stand-in for the loader's spawn-placement event (the host is not available here): collects where and when each entity type may spawn naturally.
package net.minecraftforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class SpawnPlacementRegisterEvent {
    public static final EventBus<SpawnPlacementRegisterEvent> BUS = EventBus.create(SpawnPlacementRegisterEvent.class);
    private final Map<EntityType<?>, Placement<?>> placements = new LinkedHashMap<>();

    /**
     * With {@link Operation#REPLACE} the placement replaces any placement the type had.
     */
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate, Operation operation) {
        // Ignores operation and always replaces; Forge also has AND and OR, which combine
        // predicates.
        placements.put(type, new Placement<>(placementType, heightmap, predicate));
    }

    /**
     * The placements registered, by entity type, in order.
     */
    public Map<EntityType<?>, Placement<?>> getPlacements() {
        return placements;
    }

    public enum Operation {
        REPLACE
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }

    public record Placement<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
    }
}

// Stand-in for the game's LootContext (the host is not available here): the randomness, level, table and parameters a loot roll works with.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final ServerLevel level;
    private final Identifier queriedLootTableId;
    private final Map<LootContextParam<?>, Object> params;

    /**
     * A roll with only its randomness: no level, no table and no parameters.
     */
    public LootContext(RandomSource random) {
        this(random, null, null, Map.of());
    }

    /**
     * A roll of the table with the id in the level, carrying the given parameters.
     */
    public LootContext(RandomSource random, ServerLevel level, Identifier queriedLootTableId, Map<LootContextParam<?>, Object> params) {
        this.random = random;
        this.level = level;
        this.queriedLootTableId = queriedLootTableId;
        this.params = Map.copyOf(params);
    }

    public RandomSource getRandom() {
        return random;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * The id of the table being rolled, or null.
     */
    public Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }

    /**
     * The value of the parameter, or null if the roll has none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOptional(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}

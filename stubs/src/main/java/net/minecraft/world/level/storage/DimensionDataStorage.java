// Stand-in for the game's DimensionDataStorage (the host is not available here): a level's saved data, one per id.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> data = new HashMap<>();

    /**
     * The data kept under the type's id, made fresh the first time.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Never reads a saved file; the game loads one before making the data fresh.
        return (T) data.computeIfAbsent(type.id(), id -> type.constructor().get());
    }
}

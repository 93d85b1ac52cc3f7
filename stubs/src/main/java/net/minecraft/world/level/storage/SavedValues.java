// Stand-in for the game's value output and input (the host is not available here): saved values by name in a map, read back as they were written.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

/**
 * Codecs only carry their type here, so a stored value is kept as it is; numbers read back as any
 * number type.
 */
public final class SavedValues implements ValueOutput, ValueInput {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public void putBoolean(String key, boolean value) {
        // Kept as a Boolean, not as a number as in the game, so a boolean and a number stored
        // under one key never read back as each other here.
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        values.put(key, value);
    }

    @Override
    public SavedValues child(String key) {
        // Reuses a child already under the key, where the game replaces it; any other value under
        // the key throws ClassCastException.
        return (SavedValues) values.computeIfAbsent(key, unused -> new SavedValues());
    }

    @Override
    public ValueOutputList childrenList(String key) {
        List<SavedValues> children = new ArrayList<>();
        values.put(key, children);
        return () -> {
            SavedValues child = new SavedValues();
            children.add(child);
            return child;
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<T> list = new ArrayList<>();
        values.put(key, list);
        return list::add;
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean value ? value : fallback;
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Number value ? value.intValue() : fallback;
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Number value ? value.longValue() : fallback;
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return values.get(key) instanceof Number value ? value.floatValue() : fallback;
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Number value ? value.doubleValue() : fallback;
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String value ? value : fallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> read(String key, Codec<T> codec) {
        // Nothing is decoded, unlike the game: a value of another type is not caught here.
        return Optional.ofNullable((T) values.get(key));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return values.get(key) instanceof SavedValues child ? child : new SavedValues();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        return values.get(key) instanceof List<?> children ? (List<ValueInput>) children : List.of();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        return values.get(key) instanceof List<?> list ? (List<T>) list : List.of();
    }
}

// Stand-in for the game's CompoundTag (the host is not available here): a map of named values.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Numbers read back as any number type, as the game's numeric tags do; a long array is kept as an
 * unchangeable list so that copies and equality follow its contents.
 */
public final class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean getBooleanOr(String key, boolean fallback) {
        Object value = values.get(key);
        if (value instanceof Boolean flag) return flag;
        return value instanceof Number number ? number.byteValue() != 0 : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Number value ? value.intValue() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Number value ? value.longValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String value ? value : fallback;
    }

    public Optional<long[]> getLongArray(String key) {
        if (!(values.get(key) instanceof List<?> list)) return Optional.empty();
        return Optional.of(list.stream().mapToLong(value -> (Long) value).toArray());
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putLongArray(String key, long[] value) {
        values.put(key, List.of(Arrays.stream(value).boxed().toArray(Long[]::new)));
    }

    public void remove(String key) {
        values.remove(key);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}

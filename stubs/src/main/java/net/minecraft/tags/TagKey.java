// Stand-in for the game's TagKey (the host is not available here): a named set of registry entries, which holds what the start reads from the item tag files and what the stand-in puts into it (data packs are not loaded).
package net.minecraft.tags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /**
     * The game's TagKey holds no members; here they all live in this one map.
     */
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /**
     * Whether the value is in this tag; two keys with the same registry and id share their members.
     */
    public boolean contains(T value) {
        return MEMBERS.getOrDefault(this, Set.of()).contains(value);
    }

    public void add(T value) {
        MEMBERS.computeIfAbsent(this, key -> new HashSet<>()).add(value);
    }
}

// Stand-in for the game's Registry (the host is not available here): the values of one kind, each under its id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /**
     * A registry whose lookups of unknown values and ids give the default id and its value, or
     * null where the default id is null.
     */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Puts the value into the registry under the id, where the loader's registry events and the
     * game's own values are filed; a later value under the same id replaces the earlier one.
     */
    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    private void add(Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        // A repeated id replaces the earlier value here; the game's registry throws on a duplicate
        // key.
        Holder.Reference<T> replaced = byId.put(id, holder);
        if (replaced != null) byValue.remove(replaced.value());
        byValue.put(value, holder);
    }

    /**
     * The id of the value, or the default id when it is not registered.
     */
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? defaultId : holder.key().location();
    }

    /**
     * The value under the id, or the default id's value when there is none.
     */
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.containsKey(id) ? byId.get(id) : defaultId == null ? null : byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = byId.get(key.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return holder;
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }
}

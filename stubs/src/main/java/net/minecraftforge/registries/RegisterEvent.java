// Stand-in for the loader's registry event (the host is not available here): fired on the mod bus once per registry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegisterEvent {
    /**
     * The id of every value registered so far, by registry, for {@link IForgeRegistry#getKey}.
     */
    private static final Map<ResourceKey<?>, Map<Object, Identifier>> KEYS = new HashMap<>();
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Map<Identifier, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void register(Identifier id, Object value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        KEYS.computeIfAbsent(registryKey, key -> new IdentityHashMap<>()).put(value, id);
        Registry.register(BuiltInRegistries.registry((ResourceKey) registryKey), id, value);
    }

    static Identifier key(ResourceKey<?> registryKey, Object value) {
        return KEYS.getOrDefault(registryKey, Map.of()).get(value);
    }

    /**
     * What was registered in this registry, in order.
     */
    public Map<Identifier, Object> entries() {
        return entries;
    }
}

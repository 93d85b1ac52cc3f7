// Stand-in for the loader's registry event (the host is not available here): fired on the mod bus once per registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegisterEvent {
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
        Registry.register(BuiltInRegistries.registry((ResourceKey) registryKey), id, value);
    }

    /**
     * What was registered in this registry, in order.
     */
    public Map<Identifier, Object> entries() {
        return entries;
    }
}

// Stand-in for the loader's deferred register (the host is not available here): entries are made when their registry event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final Map<RegistryObject<?>, Supplier<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry.getRegistryKey(), modId);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> registryKey, String modId) {
        return new DeferredRegister<>(registryKey, modId);
    }

    /**
     * Forge throws if an entry is added after the registry event has fired or if a name is used
     * twice; this stub checks neither, so a repeated name fails only later, in RegisterEvent.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(registryKey.location(), Identifier.fromNamespaceAndPath(modId, name));
        entries.put(object, supplier);
        return object;
    }

    public ResourceKey<T> key(String name) {
        return new ResourceKey<>(registryKey.location(), Identifier.fromNamespaceAndPath(modId, name));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void register(BusGroup group) {
        group.getBus(RegisterEvent.class).addListener(event -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            entries.forEach((object, supplier) -> {
                Object value = supplier.get();
                ((RegistryObject) object).set(value);
                event.register(object.id, value);
            });
        });
    }
}

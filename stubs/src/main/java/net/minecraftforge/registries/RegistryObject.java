// Stand-in for the loader's registry object (the host is not available here): filled when its registry event fires.
package net.minecraftforge.registries;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegistryObject<T> {
    private final Identifier registry;
    final Identifier id;
    private T value;

    RegistryObject(Identifier registry, Identifier id) {
        this.registry = registry;
        this.id = id;
    }

    public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return value;
    }

    /**
     * The value with the key it is registered under; empty until its registry event has fired.
     */
    public Optional<Holder<T>> getHolder() {
        // Unlike Forge, builds a fresh holder per call, not the registry's own.
        return Optional.ofNullable(value).<Holder<T>>map(present -> new Holder.Reference<>(new ResourceKey<>(registry, id), present));
    }

    void set(T value) {
        this.value = value;
    }
}

// Stand-in for the game's RegistryAccess (the host is not available here): every registry, the same ones the built-in registries hold.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryAccess implements HolderLookup.Provider {
    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return BuiltInRegistries.registry((ResourceKey<Registry<T>>) key);
    }

    @Override
    public <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return new HolderSet.Named<>(tag);
    }
}

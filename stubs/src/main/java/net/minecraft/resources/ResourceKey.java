// Stand-in for the game's ResourceKey (the host is not available here): the registry and the id of one entry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }

    /**
     * The id of the entry, the same as {@link #location()}.
     */
    public Identifier identifier() {
        return location;
    }

    @Override
    public String toString() {
        // The game prints the registry too.
        return location.toString();
    }
}

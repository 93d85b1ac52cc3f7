// Stand-in for the game's ResourceKey (the host is not available here): the registry and the id of one entry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    @Override
    public String toString() {
        return location.toString();
    }
}

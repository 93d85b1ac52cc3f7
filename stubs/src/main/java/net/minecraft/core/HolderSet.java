// Stand-in for the game's HolderSet (the host is not available here): a set of registered values.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    /**
     * The values in a tag.
     */
    record Named<T>(TagKey<T> key) implements HolderSet<T> {
    }
}

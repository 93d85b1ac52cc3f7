// Stand-in for the game's HolderLookup (the host is not available here): where registered values are looked up.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);

        /**
         * The values in the tag.
         */
        <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag);
    }
}

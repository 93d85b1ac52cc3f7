// Stand-in for the game's Holder (the host is not available here): a reference to one registered value.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    /**
     * Whether the value is in the tag.
     */
    default boolean is(TagKey<T> tag) {
        return tag.contains(value());
    }

    /**
     * Whether the value is registered under the key.
     */
    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    /**
     * The key the value is registered under; empty for a value held directly.
     */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    /**
     * A value together with the key it is registered under.
     */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }
    }
}

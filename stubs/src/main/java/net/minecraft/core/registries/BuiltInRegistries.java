// Stand-in for the game's built-in registries (the host is not available here): one registry per key, filled by whoever registers into it.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new HashMap<>();
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");
    /**
     * Blocks and items that are not registered count as air, as the game's defaulted registries do.
     */
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, AIR);
    public static final Registry<Item> ITEM = make(Registries.ITEM, AIR);
    public static final Registry<MobEffect> MOB_EFFECT = registry(Registries.MOB_EFFECT);

    private BuiltInRegistries() {
    }

    /**
     * The registry for the key, made empty when it is first asked for; the loader's registry
     * events and the game's own values fill it through {@link Registry#register}.
     */
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Any key gets a new empty registry here, while the game's built-in set is fixed.
        return make(key, null);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, unused -> new Registry<>(key, defaultId));
    }
}

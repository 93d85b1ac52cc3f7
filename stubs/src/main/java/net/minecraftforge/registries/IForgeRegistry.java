// Stand-in for the loader's registry handle (the host is not available here): names the game registry it fills.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Unlike Forge's, this handle holds only a key.
 */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /**
     * The id the value is registered under in the game registry this one fills.
     */
    default Identifier getKey(V value) {
        return BuiltInRegistries.registry(getRegistryKey()).getKey(value);
    }
}

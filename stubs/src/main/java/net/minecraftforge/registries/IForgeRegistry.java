// Stand-in for the loader's registry handle (the host is not available here): names the game registry it fills.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /**
     * The id the value was registered under when this registry's event fired, or null.
     */
    default Identifier getKey(V value) {
        return RegisterEvent.key(getRegistryKey(), value);
    }
}

// Stand-in for the loader's missing-mappings event (the host is not available here): the saved ids that no registry entry matches any more.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class MissingMappingsEvent {
    public static final EventBus<MissingMappingsEvent> BUS = EventBus.create(MissingMappingsEvent.class);
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(List<Mapping<?>> mappings) {
        this.mappings = mappings;
    }

    /**
     * The missing ids of one registry in one namespace.
     */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registry, String namespace) {
        return mappings.stream().filter(mapping -> mapping.registry.equals(registry) && mapping.key.getNamespace().equals(namespace))
                .map(mapping -> (Mapping<T>) mapping).toList();
    }

    /**
     * Unlike Forge's mapping, this offers no remap, warn or fail; only ignore is recorded.
     */
    public static final class Mapping<T> {
        private final ResourceKey<? extends Registry<T>> registry;
        private final Identifier key;
        private boolean ignored;

        public Mapping(ResourceKey<? extends Registry<T>> registry, Identifier key) {
            this.registry = registry;
            this.key = key;
        }

        public Identifier getKey() {
            return key;
        }

        /**
         * Drops what was saved under this id instead of failing the load.
         */
        public void ignore() {
            ignored = true;
        }

        public boolean isIgnored() {
            return ignored;
        }
    }
}

// Stand-in for the game's EntityRenderDispatcher (the host is not available here): the renderer of each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /**
     * The renderer providers by entity type, as the renderer registration adds them.
     */
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

    /**
     * Registers (or replaces) the provider of the renderer for the entity type.
     */
    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * The renderer for the entity's type, created from its provider on first use; a type without a
     * provider fails with an exception.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = PROVIDERS.get(type);
            if (provider == null) throw new IllegalArgumentException("No entity renderer for " + type);
            return provider.create(context);
        });
    }
}

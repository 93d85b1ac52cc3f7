// Stand-in for the loader's client start (the host is not available here): the client registration events, apart so that a server loads none of it.
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterNamedRenderTypesEvent;

final class StandInClient {
    private StandInClient() {
    }

    /**
     * Fires the client registration events, bakes every registered layer and constructs every
     * registered renderer, and files what each gave under its kind.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static void start(Map<String, List<Object>> client) {
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        RegisterKeyMappingsEvent.BUS.post(keys);
        client.put("key mappings", new ArrayList<>(keys.getMappings().stream().map(key -> (Object) key.getName()).toList()));
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.post(layers);
        layers.getLayerDefinitions().forEach(EntityRendererProvider.Context::registerLayerDefinition);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        layers.getLayerDefinitions().keySet().forEach(context::bakeLayer);
        client.put("layers", new ArrayList<>(layers.getLayerDefinitions().keySet()));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        EntityRenderersEvent.RegisterRenderers.BUS.post(renderers);
        List<Object> made = new ArrayList<>();
        renderers.getRenderers().forEach((type, provider) -> {
            EntityRenderDispatcher.register((EntityType) type, (EntityRendererProvider) provider);
            made.add(type + " " + provider.create(context).getClass().getSimpleName());
        });
        client.put("renderers", made);
        RegisterItemDecorationsEvent decorations = new RegisterItemDecorationsEvent();
        RegisterItemDecorationsEvent.BUS.post(decorations);
        client.put("item decorations", new ArrayList<>(decorations.getDecorators().keySet()));
        RegisterNamedRenderTypesEvent renderTypes = new RegisterNamedRenderTypesEvent();
        RegisterNamedRenderTypesEvent.BUS.post(renderTypes);
        client.put("named render types", new ArrayList<>(renderTypes.getRenderTypes().keySet()));
    }
}

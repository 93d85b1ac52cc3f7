// Stand-in for the loader's client start (the host is not available here): the client registration events, apart so that a server loads none of it.
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterNamedRenderTypesEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.SimpleChannel;

final class StandInClient {
    private StandInClient() {
    }

    /**
     * Hands every item its client extensions, fires the client registration events, bakes every
     * registered layer and constructs every registered renderer, fires the client setup on the mod
     * bus, and files what each gave under its kind.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static void start(Map<String, List<Object>> client, Collection<Object> items, BusGroup modBus) {
        SimpleChannel.clientSender = () -> Minecraft.getInstance().getConnection() == null ? null : Minecraft.getInstance().getConnection().serverPlayer;
        List<Object> extensions = new ArrayList<>();
        for (Object item : items) ((Item) item).initializeClient(extension -> extensions.add(Map.entry(item, extension)));
        client.put("item extensions", extensions);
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
            // Each renderer is constructed here once, only to record its class name, whereas the
            // game makes its renderers from these providers again on every resource reload.
            made.add(type + " " + provider.create(context).getClass().getSimpleName());
        });
        client.put("renderers", made);
        RegisterItemDecorationsEvent decorations = new RegisterItemDecorationsEvent();
        RegisterItemDecorationsEvent.BUS.post(decorations);
        client.put("item decorations", new ArrayList<>(decorations.getDecorators().keySet()));
        RegisterNamedRenderTypesEvent renderTypes = new RegisterNamedRenderTypesEvent();
        RegisterNamedRenderTypesEvent.BUS.post(renderTypes);
        client.put("named render types", new ArrayList<>(renderTypes.getRenderTypes().keySet()));
        FMLClientSetupEvent.getBus(modBus).post(new FMLClientSetupEvent());
    }
}

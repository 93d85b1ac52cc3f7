// Stand-in for the loader's named-render-type registration event (the host is not available here): collects the render types by name.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterNamedRenderTypesEvent {
    public static final EventBus<RegisterNamedRenderTypesEvent> BUS = EventBus.create(RegisterNamedRenderTypesEvent.class);
    private final Map<Identifier, RenderTypes> renderTypes = new LinkedHashMap<>();

    /**
     * Names the chunk layer a block draws in together with the render type its item draws with.
     */
    public void register(Identifier name, ChunkSectionLayer blockLayer, RenderType itemRenderType) {
        renderTypes.put(name, new RenderTypes(blockLayer, itemRenderType));
    }

    public Map<Identifier, RenderTypes> getRenderTypes() {
        return renderTypes;
    }

    public record RenderTypes(ChunkSectionLayer blockLayer, RenderType itemRenderType) {
    }
}

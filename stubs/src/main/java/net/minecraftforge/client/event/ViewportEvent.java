// Stand-in for the loader's viewport events (the host is not available here): only the fog event the mod uses; its listeners change the fog data.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public abstract class ViewportEvent {
    /**
     * Fired when the fog is set up; a listener returns true when it changed the fog data.
     */
    public static final class RenderFog extends ViewportEvent {
        public static final CancellableEventBus<RenderFog> BUS = CancellableEventBus.create(RenderFog.class);
        private final FogType type;
        private final FogData data;

        public RenderFog(FogType type, FogData data) {
            this.type = type;
            this.data = data;
        }

        public FogType getType() {
            return type;
        }

        public FogData getData() {
            return data;
        }
    }
}

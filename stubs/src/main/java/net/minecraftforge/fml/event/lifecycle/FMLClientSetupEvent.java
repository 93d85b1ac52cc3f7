// Stand-in for the loader's client-setup event (the host is not available here): fired on the mod bus once the client is set up.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class FMLClientSetupEvent {
    public static EventBus<FMLClientSetupEvent> getBus(BusGroup modBusGroup) {
        return modBusGroup.getBus(FMLClientSetupEvent.class);
    }

    /**
     * Runs the work at once: there is no parallel setup thread here.
     */
    public void enqueueWork(Runnable work) {
        // Returns nothing, unlike Forge, where enqueueWork hands back a CompletableFuture.
        work.run();
    }
}

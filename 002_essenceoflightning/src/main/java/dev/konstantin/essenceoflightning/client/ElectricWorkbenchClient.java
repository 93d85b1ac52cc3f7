/*
 * Binds the Electric Workbench menu type to its screen. register adds a client-setup listener on
 * the mod bus, and that listener queues the MenuScreens registration.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Client-only screen binding for the Electric Workbench.
 */

public final class ElectricWorkbenchClient {
    private ElectricWorkbenchClient() {
    }

    public static void register(FMLJavaModLoadingContext context) {
            FMLClientSetupEvent.getBus(context.getModBusGroup()).addListener(ElectricWorkbenchClient::clientSetup);
    }

    private static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork delays the registration to the main thread after parallel setup, instead of
        // running it inside the event handler.
        event.enqueueWork(() -> MenuScreens.register(EssenceOfLightning.ELECTRIC_MENU.get(),
            (menu, inventory, title) -> new ElectricWorkbenchScreen(menu, inventory, title)));
    }
}

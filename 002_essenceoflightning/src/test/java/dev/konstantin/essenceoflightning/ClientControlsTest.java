/*
 * Drives the client side of the companion dragon through the real Minecraft client singleton. A
 * join helper gives it an overworld level and a local player. Held keys must steer a mounted
 * dragon, the inventory key must open cargo for one saddle kind, and the cargo menu must map to
 * its screen. The horn wheel opens only when a horn is held and a dragon count is sent, maps
 * clicks to sectors, and sends one order. The key state on CompanionDragonClient.ATTACK is static,
 * so each test must release it afterwards.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.client.CompanionDragonClient;
import dev.konstantin.essenceoflightning.client.DragonCargoScreen;
import dev.konstantin.essenceoflightning.client.DragonHornScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

class ClientControlsTest {
    @BeforeAll
    static void start() { assertNotNull(Host.LAUNCHER); }

    private final Minecraft client = Minecraft.getInstance();

    @AfterEach
    void leave() {
        // Screen, player, level and the attack key are reset so nothing carries into the next
        // test.
        client.gui.setScreen(null);
        client.player = null;
        client.level = null;
        CompanionDragonClient.ATTACK.setDown(false);
    }

    private LocalPlayer join() {
        client.gui.setScreen(null);
        // A new client level is made for the overworld and a local player joins it.
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level);
        return client.player;
    }

    @Test
    void heldKeysSteerTheMountedDragonAndTheInventoryKeyAsksForCargo() {
        // List equality also pins the registration order of the seven key mappings.
        assertEquals(List.of("key.essenceoflightning.dragon_ascend", "key.essenceoflightning.dragon_lower", "key.essenceoflightning.dragon_dismount",
                "key.essenceoflightning.dragon_rest", "key.essenceoflightning.dragon_attack", "key.essenceoflightning.dragon_stomp",
                "key.essenceoflightning.staff"), Host.LAUNCHER.client.get("key mappings"));
        LocalPlayer player = join();
        CompanionDragon dragon = EssenceOfLightning.COMPANION_FIRE_DRAGON.get().create(client.level, EntitySpawnReason.EVENT);
        dragon.setOwnerReference(EntityReference.of(player.getUUID()));
        // Saddle kind 2 is the kind whose inventory key asks for cargo.
        dragon.setSaddleKind(2);
        assertTrue(player.startRiding(dragon));
        CompanionDragonClient.ATTACK.setDown(true);
        // With the attack key held, one client tick marks the dragon's breath as held; releasing
        // the key and ticking again clears it.
        client.tick();
        assertTrue(dragon.breathingHeld());
        // Boarding shows the controls with the dragon's health.
        assertEquals("message.essenceoflightning.dragon_controls", client.gui.overlayMessage().text());
        CompanionDragonClient.ATTACK.setDown(false);
        client.tick();
        assertFalse(dragon.breathingHeld());

        // Saddle kind 2: the inventory key asks the server for the cargo instead.
        client.gui.setScreen(new InventoryScreen(Component.literal("inventory")));
        // The inventory screen is swallowed, leaving no screen open, while saddle kind 1 lets it
        // open normally.
        assertNull(client.gui.screen());
        dragon.setSaddleKind(1);
        client.gui.setScreen(new InventoryScreen(Component.literal("inventory")));
        assertInstanceOf(InventoryScreen.class, client.gui.screen());

        // The client setup bound the cargo menu to its screen.
        DragonCargoMenu menu = new DragonCargoMenu(1, player.getInventory(), new SimpleContainer(DragonCargoMenu.CARGO_SLOTS), dragon);
        // The screens map holds wildcard types, so the constructor is cast raw to build a screen
        // from the cargo menu.
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Object screen = ((MenuScreens.ScreenConstructor) MenuScreens.screens().get(EssenceOfLightning.DRAGON_CARGO_MENU.get()))
                .create(menu, player.getInventory(), Component.literal("cargo"));
        assertInstanceOf(DragonCargoScreen.class, screen);
    }

    @Test
    void hornWheelOpensForHeldHornAndSendsTheChosenOrderOnce() {
        LocalPlayer player = join();
        // An open request for 2 dragons shows nothing without a horn in hand, and an open request
        // for 0 shows nothing even with one.
        DragonHornNetwork.CHANNEL.send(new DragonHornNetwork.Open(2), PacketDistributor.SERVER.noArg());
        assertNull(client.gui.screen(), "no horn held");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.DRAGON_HORN.get()));
        DragonHornNetwork.CHANNEL.send(new DragonHornNetwork.Open(0), PacketDistributor.SERVER.noArg());
        assertNull(client.gui.screen(), "no dragon obeys");
        DragonHornNetwork.CHANNEL.send(new DragonHornNetwork.Open(2), PacketDistributor.SERVER.noArg());
        assertInstanceOf(DragonHornScreen.class, client.gui.screen());
        // Laid out in the 427 by 240 window, the wheel's centre is at (213.5, 125).
        assertTrue(client.gui.screen().mouseClicked(new MouseButtonEvent(263, 125, 1), false));
        assertNull(client.gui.screen());

        List<DragonCommands.Order> sent = new ArrayList<>();
        // Built directly with sent::add as its sink, so chosen orders are collected instead of
        // sent.
        DragonHornScreen wheel = new DragonHornScreen(2, sent::add);
        client.gui.setScreen(wheel);
        // Right of centre is sector 1 and 50 pixels above is sector 0; the centre and points past
        // the rim give -1.
        assertEquals(1, wheel.sectorAt(263, 125));
        assertEquals(0, wheel.sectorAt(213, 75));
        assertEquals(-1, wheel.sectorAt(213, 125), "the horn in the middle");
        assertEquals(-1, wheel.sectorAt(10, 10), "outside the rim");
        // A left click (button 0) is not handled.
        assertFalse(wheel.mouseClicked(new MouseButtonEvent(263, 125, 0), false), "left button");
        assertTrue(wheel.mouseClicked(new MouseButtonEvent(263, 125, 1), false));
        assertTrue(wheel.keyPressed(new KeyEvent(GLFW.GLFW_KEY_3)));
        // Only ATTACK is recorded: the right click on sector 1 sent it, and the later key press on
        // the same wheel added nothing.
        assertEquals(List.of(DragonCommands.Order.ATTACK), sent);
        DragonHornScreen keys = new DragonHornScreen(2, sent::add);
        // A fresh wheel maps the 3 key to WAIT.
        keys.keyPressed(new KeyEvent(GLFW.GLFW_KEY_3));
        assertEquals(DragonCommands.Order.WAIT, sent.getLast());
    }
}

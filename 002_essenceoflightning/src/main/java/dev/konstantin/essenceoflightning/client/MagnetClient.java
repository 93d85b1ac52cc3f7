package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.StaffItem;
import dev.konstantin.essenceoflightning.StaffMagic;
import dev.konstantin.essenceoflightning.StaffNetwork;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of the staff key: a press casts the held staff or wand on the server, and the
 * status sent back shows the held staff's cooldown in the HUD. The magnet is withdrawn, so its
 * toggle and view stay unwired.
 */
public final class MagnetClient {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("essenceoflightning", "magic"));
    /** Edge latched: one cast per press. */
    public static final KeyMapping STAFF = new KeyMapping("key.essenceoflightning.staff", GLFW.GLFW_KEY_V, CATEGORY);
    /**
     * Last status from the server and the game time it arrived, so the HUD counts down between
     * packets. Null until one arrives or after leaving the world.
     */
    private static StaffNetwork.Status status;
    private static long received;

    private MagnetClient() {
    }

    public static void register() {
        // Packets are dropped while there is no level, since the arrival time is taken from the
        // level's game time.
        StaffNetwork.receiver = payload -> {
            Minecraft client = Minecraft.getInstance();
            if (client.level == null) return;
            status = payload;
            received = client.level.getGameTime();
        };
        RegisterKeyMappingsEvent.BUS.addListener(event -> event.register(STAFF));
        TickEvent.ClientTickEvent.Pre.BUS.addListener(MagnetClient::tick);
    }

    private static void tick(TickEvent.ClientTickEvent.Pre event) {
        Minecraft client = Minecraft.getInstance();
        // The server decides what the press does (wand first, then staff) and refuses it when
        // nothing castable is held.
        while (STAFF.consumeClick()) {
            // Every queued click is drained even without a player, so presses made then are
            // dropped instead of cast later.
            if (client.player != null) StaffNetwork.cast();
        }
        // Clears the status on leaving a world, so the HUD never counts down against a stale
        // packet.
        if (client.player == null || client.level == null) status = null;
    }

    /** The held staff's cooldown, right-aligned above the flight boots and Excalibur lines. */
    public static void hud(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        if (status == null || client.player == null || client.level == null) return;
        ItemStack staff = StaffMagic.held(client.player);
        if (staff.isEmpty()) return;
        // Relies on a non-empty stack from StaffMagic.held holding a StaffItem.
        StaffItem.Kind kind = ((StaffItem) staff.getItem()).kind();
        // Counts down locally from the last packet. For example, 100 ticks remaining when received
        // and 30 ticks since shows 70; it never goes below 0.
        long left = Math.max(0L, status.remaining(kind) - (client.level.getGameTime() - received));
        // Turns an enum constant name into one capitalised word, so ABC gives Abc.
        String name = kind.name().charAt(0) + kind.name().substring(1).toLowerCase(Locale.ROOT);
        // Whole seconds rounded up, so 1 to 20 ticks left shows 1s.
        String text = name + " Staff: " + (left == 0L ? "Ready" : (left + 19L) / 20L + "s");
        graphics.nextStratum();
        // Right-aligned 8 pixels from the edge and 46 above the bottom. The text turns cyan once
        // Ready.
        graphics.text(client.font, text, graphics.guiWidth() - client.font.width(text) - 8,
                graphics.guiHeight() - 46, left == 0L ? 0xFF77FFFF : 0xFFFFFFFF, true);
    }
}

/*
 * Client side of the water vortex. A network receiver stores the latest status and its expiry
 * tick, a client tick pulls the player or their boat toward the vortex center and reports jump
 * presses, and hud draws the escape prompt and progress bar. The three share the static status,
 * until and jumped fields, with a null status meaning no active vortex.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.WaterVortex;
import dev.konstantin.essenceoflightning.WaterVortexNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraftforge.event.TickEvent;

public final class WaterVortexClient {
    private static WaterVortexNetwork.Status status;
    private static long until;
    private static boolean jumped;
    private WaterVortexClient(){}

    public static void register(){
        WaterVortexNetwork.receiver = payload -> {
            Minecraft mc = Minecraft.getInstance();
            // A zero or negative lifetime, or a payload arriving with no loaded level, clears the
            // vortex; otherwise it runs for lifetime ticks, e.g. lifetime 40 at game time 1000
            // stays active through tick 1040.
            status = payload.lifetime() > 0 && mc.level != null ? payload : null;
            if(status != null)until = mc.level.getGameTime() + payload.lifetime();
        };

        TickEvent.ClientTickEvent.Pre.BUS.addListener(event -> tick());
    }

    private static void tick(){
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world or dying drops the vortex and resets the jump edge tracking.
        if(mc.player == null || mc.level == null || !mc.player.isAlive()){status = null;jumped = false;return;}
        boolean pressed = mc.options.keyJump.isDown();
        if(status != null && !mc.isPaused()){
            // Expiry, or leaving the boat in boat mode, ends the vortex; storing the current key
            // state here stops a jump that is still held from counting as a fresh press later.
            if(mc.level.getGameTime() > until || status.boat() && !(mc.player.getVehicle() instanceof AbstractBoat)){status = null;jumped = pressed;return;}
            // In boat mode the whole vehicle stack is moved through its root entity, not the
            // player.
            Entity mover = status.boat() ? mc.player.getRootVehicle() : mc.player;
            mover.setDeltaMovement(WaterVortex.velocity(mover.position(), mover.getDeltaMovement(), status.center()));
            // Only the rising edge of jump is sent, only on foot and with no screen open, so
            // holding the key counts once.
            if(!status.boat() && pressed && !jumped && mc.gui.screen() == null)WaterVortexNetwork.press();
        }
        // Also updated while paused, so a key pressed during the pause is not sent as a new edge
        // after unpausing.
        jumped = pressed;}

    public static void hud(GuiGraphicsExtractor graphics){
        Minecraft mc = Minecraft.getInstance();
        // Hidden once the game time passes until, even before the next tick clears status.
        if(status == null || mc.player == null || mc.level == null || mc.level.getGameTime() > until)return;
        int x = graphics.guiWidth() / 2, y = graphics.guiHeight() - 94;
        MutableComponent text = status.boat()
            ? Component.translatable("water.essenceoflightning.boat_escape", mc.options.keyShift.getTranslatedKeyMessage())
            : Component.translatable("water.essenceoflightning.escape", mc.options.keyJump.getTranslatedKeyMessage(), status.progress(), WaterVortex.REQUIRED);
        graphics.nextStratum();
        graphics.text(mc.font, text, x - mc.font.width(text)/2, y, 0xFFB6F4FF, true);
        if(!status.boat()){
            graphics.fill(x - 70, y + 13, x + 70, y + 18, 0xBB061D39);
            // Fill width scales the 140 pixel bar by progress over REQUIRED with integer division,
            // so progress at half of REQUIRED fills 70 pixels.
            graphics.fill(x - 70, y + 13, x - 70 + 140 * status.progress() / WaterVortex.REQUIRED, y + 18, 0xFF57CAE6);
        }
    }
}

/*
 * Registers an item decoration for the storm crystal that flashes a small lightning bolt over its
 * slot icon. The timing comes from the level's game time, or from the system clock when no level
 * is loaded.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.EssenceOfLightning;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;

public final class ThunderClient {
    private ThunderClient() {
    }

    public static void register() {
        RegisterItemDecorationsEvent.BUS.addListener(event ->
                event.register(EssenceOfLightning.STORM_CRYSTAL.get(), (graphics, font, stack, x, y) -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    // With no level, nanoTime divided by 50,000,000 counts 50 ms steps, which
                    // matches 20 ticks per second.
                    long gameTime = minecraft.level != null ? minecraft.level.getGameTime() : System.nanoTime() / 50_000_000L;
                    // The bolt shows for the first 6 of every 28 ticks. At tick 30, 30 % 28 = 2,
                    // so it is drawn. At tick 40, 40 % 28 = 12, so it is skipped.
                    if ((int) (gameTime % 28L) >= 6) return false;
                    int[][] bolt = {{10,2},{9,3},{8,4},{9,5},{8,6},{7,7},{8,8},{7,9},{6,10}};
                    for (int[] p : bolt) {
                        // Each bolt cell is a 2-pixel-wide fill, overdrawn on its left pixel by a
                        // fill in a second color.
                        graphics.fill(x+p[0], y+p[1], x+p[0]+2, y+p[1]+1, 0x907868FF);
                        graphics.fill(x+p[0], y+p[1], x+p[0]+1, y+p[1]+1, 0xEDDAEFFF);
                    }
                    return false;
                }));
    }
}

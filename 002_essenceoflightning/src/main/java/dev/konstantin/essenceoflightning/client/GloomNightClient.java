package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.GloomNight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;

/** Client-side look of the gloom-night: atmospheric fog that closes in with the
 *  night's strength. */
public final class GloomNightClient {

    private GloomNightClient() {}

    public static void register() {
        // Atmospheric fog shrinks with the night's strength, down to 32% of its
        // distances at full strength, and starts closer to the camera.
        ViewportEvent.RenderFog.BUS.addListener(event -> {
            float intensity = GloomNight.strength(Minecraft.getInstance().level);
            // Only atmospheric fog changes; water, lava and other fog types keep their vanilla
            // values. Returning false leaves the event untouched.
            if (intensity <= 0f || event.getType() != FogType.ATMOSPHERIC) return false;
            FogData data = event.getData();
            // With intensity 1 squeeze is 0.32, so a 192-block fog end becomes about 61; with
            // intensity 0.5 it is 0.66.
            float squeeze = 1f - 0.68f * intensity;
            // The start drops to at most 6 blocks, reaching 0 at full strength; min keeps any
            // start that is already nearer.
            data.environmentalStart = Math.min(data.environmentalStart, 6f * (1f - intensity));
            data.environmentalEnd *= squeeze;
            data.renderDistanceStart *= squeeze;
            data.renderDistanceEnd *= squeeze;
            data.skyEnd *= squeeze;
            data.cloudEnd *= squeeze;
            // Returning true tells Forge the fog data was changed.
            return true;
        });
    }

}

/*
 * Humanoid render state that also carries the curious tilt value.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class GloomanRenderState extends HumanoidRenderState {
    public float curiousTilt;
}

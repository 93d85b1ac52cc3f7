// Stand-in for the game's TropicalFishRenderState (the host is not available here): a tropical fish's render state.
package net.minecraft.client.renderer.entity.state;

public class TropicalFishRenderState extends LivingEntityRenderState {
    /**
     * ARGB colour; -1 is white.
     */
    public int baseColor = -1;
}

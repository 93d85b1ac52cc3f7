// Stand-in for the game's OverlayTexture (the host is not available here): packs the white flash and red hurt tint of a model.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0.0F, false);

    private OverlayTexture() {
    }

    /**
     * The white flash (0 to 1, in 16 steps) in the low 16 bits; in the high 16 bits 3 for the red hurt
     * tint, 10 for none.
     */
    public static int pack(float white, boolean hurt) {
        int u = Math.round(Math.clamp(white, 0.0F, 1.0F) * 15.0F);
        int v = hurt ? 3 : 10;
        return u | v << 16;
    }
}

/*
 * Computes the procedural look of a portal surface from coordinates u and v in the unit square, a
 * coverage amount and a time value. fog gives the opacity at a point, color packs that opacity
 * into an ARGB colour, and the two particle methods place drifting points inside the square.
 */
package dev.konstantin.essenceoflightning.client;

public final class GloomPortalVisual {
    private GloomPortalVisual() {}

    static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    static float smooth(float value) {
        float clamped = clamp(value);
        // Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Returns the fog opacity at (u, v) for the given coverage. The edge is made irregular by
     * deterministic sine terms that fade out as coverage grows.
     */
    public static float fog(float u, float v, float coverage, float time) {
        float progress = clamp(coverage);
        if (progress <= 0.0F) return 0.0F;
        // At 0.94 the vertical term already reaches its full 0.5, since (0.94 - 0.08) / 0.86 = 1,
        // so from there on the surface is fully covered.
        if (progress >= 0.94F) return 1.0F;

        // Distance to the nearer vertical edge: 0 at u = 0 or 1 and 0.5 in the middle, so fog
        // grows inward from both sides.
        float side = Math.min(u, 1.0F - u);
        float vertical = 0.5F * smooth((progress - 0.08F) / 0.86F);
        float border = 0.02F + (1.0F - progress) * 0.12F;
        float height = Math.abs(v - 0.5F);
        float profile = vertical + border - side;
        profile += ((float) Math.sin(v * 9.0F + time * 0.65) * 0.018F
            + (float) Math.sin(v * 21.0F - time * 0.4) * 0.006F
            + (float) (Math.sin(u * 61.0F + v * 29.0F + time * 0.7)
                * Math.sin(u * 17.0F - v * 43.0F - time * 0.35)) * 0.006F
            + height * 0.025F) * (1.0F - progress);
        return smooth(profile / border) * smooth(progress / 0.18F);
    }

    public static int color(float u, float v, float coverage, float time) {
        float opaque = fog(u, v, coverage, time);
        int alpha = Math.round(255.0F * opaque);
        // Opacity above 0.75 is pure white; thinner fog gets a faint blue tint because blue stays
        // at 255.
        int red = opaque > 0.75F ? 255 : 246;
        int green = opaque > 0.75F ? 255 : 247;
        return (alpha << 24) | (red << 16) | (green << 8) | 0xFF;
    }

    /** Particles alternate between a left and a right band along the portal's sides. */
    public static float particleX(int index, float time) {
        // The golden-ratio fraction spreads successive indexes evenly over [0, 1). Even indexes
        // drift in the right band from 0.54 to 1, odd ones in the left band from 0 to 0.46.
        float unit = index * 0.618034F % 1.0F;
        boolean right = (index & 1) == 0;
        float phase = (unit + time * 0.025F) % 1.0F;
        return right ? 1.0F - phase * 0.46F : phase * 0.46F;
    }

    public static float particleY(int index, float time) {
        float unit = index * 0.381966F % 1.0F;
        // Y spans 0.05 to 0.95 and advances more slowly than the x phase before wrapping.
        return 0.05F + ((unit + time * 0.014F) % 1.0F) * 0.90F;
    }
}

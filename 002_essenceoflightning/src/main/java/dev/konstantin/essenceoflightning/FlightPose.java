/*
 * Turns per-tick horizontal movement into a pitch and roll pair, clamped in radians. From that
 * pose it places one jet per leg index: an offset point and a direction, turned by the player's
 * yaw. `FlightController` computes the pose each tick and sends it inside `FlightNetwork.View`.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.phys.Vec3;

/**
 * Cosmetic flight pose: pitch follows forward motion, roll follows lateral motion.
 */
public record FlightPose(float pitch, float roll) {
    public static final float HIP_SPREAD = 0.60F;
    public static final float LEG_SPREAD = 0.08F;
    public static final FlightPose ZERO = new FlightPose(0.0F, 0.0F);

    /**
     * Projects movement onto the facing and sideways axes. For example, at yaw 0 with `deltaZ`
     * 0.5, forward is 0.5, and 0.5 × 1.6 = 0.8 is clamped to a pitch of 0.30. With `deltaX` 0,
     * roll is 0.
     */
    public static FlightPose fromMotion(double deltaX, double deltaZ, float yaw) {
        double radians = Math.toRadians(yaw);
        double forward = -deltaX * Math.sin(radians) + deltaZ * Math.cos(radians);
        double lateral = deltaX * Math.cos(radians) + deltaZ * Math.sin(radians);
        return new FlightPose(clamp(forward * 1.6D, 0.30D), clamp(lateral * 1.6D, 0.22D));
    }

    public record Jet(Vec3 offset, Vec3 direction) {
    }

    /**
     * `direction` is a unit vector tilted by pitch and by roll minus index × 0.08. The offset
     * equals a base point plus 0.80 × `direction`, where the base sits 0.75 up and index ×
     * 2.500000023841858/16 to the side. For example, index 0 at zero pose gives offset (0, -0.05,
     * 0) pointing straight down.
     */
    public Jet jet(int index, float yaw) {
        double radians = Math.toRadians(yaw);
        double legRoll = roll - index * LEG_SPREAD;
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        double sinRoll = Math.sin(legRoll);
        double cosRoll = Math.cos(legRoll);
        double spread = index * 2.500000023841858D / 16.0D - 0.80D * sinRoll * cosPitch;
        double chord = 0.80D * sinPitch;
        Vec3 offset = new Vec3(Math.cos(radians) * spread + Math.sin(radians) * chord,
                0.75D - 0.80D * cosRoll * cosPitch,
                Math.sin(radians) * spread - Math.cos(radians) * chord);
        Vec3 direction = new Vec3(-Math.cos(radians) * sinRoll * cosPitch + Math.sin(radians) * sinPitch,
                -cosRoll * cosPitch,
                -Math.sin(radians) * sinRoll * cosPitch - Math.cos(radians) * sinPitch);
        return new Jet(offset, direction);
    }

    /**
     * Limits a value to ±`limit` and narrows it to float.
     */
    private static float clamp(double value, double limit) {
        return (float) Math.max(-limit, Math.min(limit, value));
    }
}

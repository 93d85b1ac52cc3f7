/*
 * Pure velocity helpers for dragon flight. Each one blends the current velocity toward a desired
 * velocity with lerp, so a larger blend factor responds faster and repeated calls approach the
 * desired vector. cruise pushes along the body's facing toward a target, ridden turns rider input
 * into world motion, and approach flies straight at a point and slows down near it.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class DragonFlightMotion {
    public static Vec3 cruise(
            Vec3 velocity,
            float bodyYaw,
            Vec3 toTarget,
            double acceleration,
            double retention
    ) {
        double distance = toTarget.horizontalDistance();
        double targetDistance = toTarget.length();
        // Subtracting 90 matches the yaw convention where yaw 0 faces +z and forward is (-sin,
        // cos).
        double horizontalYaw = Math.toDegrees(Math.atan2(toTarget.z, toTarget.x)) - 90.0;
        // Forward thrust shrinks when the body is not facing the target.
        double alignment = Math.max(0.12, Math.cos(Math.toRadians(
                Mth.wrapDegrees((float) horizontalYaw - bodyYaw)
        )));
        // For example, an acceleration of 0.5 at 2 blocks of horizontal distance gives a top speed
        // of 0.24 before alignment.
        double forwardSpeed = Math.min(acceleration, distance * 0.12) * alignment;
        double yawRadians = Math.toRadians(bodyYaw);
        double climb = Mth.clamp(toTarget.y * 0.1, -acceleration * 0.7, acceleration * 0.7);
        // Within 0.25 blocks the dragon no longer steers and its velocity shrinks by 35 percent
        // each call.
        if (targetDistance < 0.25) return velocity.scale(0.65);
        Vec3 desired = new Vec3(
                -Math.sin(yawRadians) * forwardSpeed,
                climb,
                Math.cos(yawRadians) * forwardSpeed
        );
        return velocity.lerp(desired, retention);
    }

    public static Vec3 ridden(
            Vec3 velocity,
            float bodyYaw,
            Vec3 input,
            double horizontalSpeed,
            double verticalSpeed
    ) {
        double yawRadians = Math.toRadians(bodyYaw);
        // Turns the input's x and z by the body yaw. For example, at yaw 0 a forward input of z =
        // 1 gives motion along +z.
        Vec3 desired = new Vec3(
                (input.x * Math.cos(yawRadians) - input.z * Math.sin(yawRadians)) * horizontalSpeed,
                input.y * verticalSpeed,
                (input.z * Math.cos(yawRadians) + input.x * Math.sin(yawRadians)) * horizontalSpeed
        );
        return velocity.lerp(desired, input.lengthSqr() < 0.001 ? 0.12 : 0.18);
    }

    public static Vec3 approach(Vec3 velocity, Vec3 toTarget, double maxSpeed) {
        // Within 0.2 blocks (0.04 squared) the target velocity is zero. Farther away the speed is
        // 0.08 per block of distance, capped at maxSpeed.
        Vec3 desired = toTarget.lengthSqr() < 0.04
                ? Vec3.ZERO
                : toTarget.normalize().scale(Math.min(maxSpeed, toTarget.length() * 0.08));
        return velocity.lerp(desired, 0.12);
    }

    private DragonFlightMotion() {
    }
}

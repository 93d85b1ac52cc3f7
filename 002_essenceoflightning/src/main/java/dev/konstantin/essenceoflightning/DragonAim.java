package dev.konstantin.essenceoflightning;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Turns an entity toward a target point. The head may lead the body by up to 38°,
 * and the pitch is clamped to ±55°.
 */
public final class DragonAim {
    public static void face(LivingEntity mover, Vec3 at) {
        Vec3 toward = at.subtract(mover.getEyePosition());
        // Below 0.1 blocks the angle is undefined, so the mover keeps its current facing.
        if (toward.lengthSqr() < 0.01D) {
            return;
        }
        // atan2 gives 0 along +X, and the yaw convention points 0 along +Z, hence the 90° shift.
        float bearing = (float) Math.toDegrees(Math.atan2(toward.z, toward.x)) - 90.0F;
        // The body turns at most 8° per call; the head looks further toward the target.
        mover.setYRot(FireDragon.turnTowards(mover.getYRot(), bearing, 8.0F));
        mover.yBodyRot = mover.getYRot();
        mover.yHeadRot = mover.yBodyRot + Mth.clamp(Mth.wrapDegrees(bearing - mover.yBodyRot), -38.0F, 38.0F);
        // Looking up gives a negative pitch, hence the sign flip; e.g. a target straight above
        // clamps to -55°.
        float pitch = Mth.clamp((float) -Math.toDegrees(Math.atan2(toward.y, toward.horizontalDistance())), -55.0F, 55.0F);
        mover.setXRot(FireDragon.turnTowards(mover.getXRot(), pitch, 10.0F));
    }

    private DragonAim() {
    }
}

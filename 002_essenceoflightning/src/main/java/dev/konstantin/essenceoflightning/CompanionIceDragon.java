/*
 * Ice companion whose directedFlame turns toward the target and traces a beam from the mouth. The
 * beam is shown to clients with snowflake particles and does 10 damage. rigPoint and updateParts
 * share one transform: icePose builds the current rig pose from the animation state, then icePoint
 * maps a point given in sixteenths of a block into world space using body yaw and scale.
 * updateParts places the five hit parts on named rig cubes.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Allied Ice Dragon companion. Places its hit parts from the Ice Dragon rig and
 * breathes a freezing frost beam at its target.
 */
public final class CompanionIceDragon extends CompanionDragon {
    public CompanionIceDragon(EntityType<? extends CompanionIceDragon> type, Level level) {
        super(type, level);
    }

    @Override protected void directedFlame(ServerLevel level) {
        LivingEntity target = getTargetUnchecked();
        if (!validEnemy(target) || !hasLineOfSight(target)) return;
        // The dragon faces the target first, so the mouth position is read after the turn.
        DragonAim.face(this, target.getEyePosition());
        Vec3 mouth = mouthPosition();
        Vec3 direction = target.getEyePosition().subtract(mouth);
        DragonBreathTrace.Hit hit = DragonBreathTrace.cast(
                this, mouth, direction, this::validEnemy);
        DragonBreathNetwork.show(this, mouth, hit.end(), true);
        DragonBreathTrace.particles(level, ParticleTypes.SNOWFLAKE,
                mouth, hit.end(), 4, 0.025);
        LivingEntity hurt = hit.target();
        // Freezing is applied only when hurtServer reports that the damage landed.
        if (hurt != null && hurt.hurtServer(level, damageSources().mobProjectile(this, this), 10.0F))
            StaffFreeze.freeze(hurt, 10);
    }

    private IceDragonRig.Transform[] icePose() {
        return IceDragonRig.companionPose(IceDragonRig.pose(
                animationPhase(), animationTicks(), tickCount,
                walkAnimation.position(1.0F), walkAnimation.speed(1.0F),
                Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(),
                deathTime, isInWater()), animationPhase());
    }

    @Override public Vec3 rigPoint(String cube, float x, float y, float z) {
        return icePoint(IceDragonRig.matrices(icePose()), cube, x, y, z);
    }

    private Vec3 icePoint(Matrix4f[] matrices, String cube, float x, float y, float z) {
        // Model units are sixteenths of a block, and bankPoint is applied before the yaw rotation.
        Vector3f point = bankPoint(matrices[IceDragonRig.INDEX.get(cube)]
                .transformPosition(x / 16.0F, y / 16.0F, z / 16.0F, new Vector3f()));
        double yaw = Math.toRadians(yBodyRot);
        double scale = IceDragonRig.SCALE * sizeFraction();
        double localX = point.x * scale;
        // Rig Y and Z point opposite to world axes, so both are negated. At yaw 0 the offset is
        // (localX, -y*scale, localZ). At yaw 90 it becomes (-localZ, -y*scale, localX).
        double localZ = -point.z * scale;
        return position().add(
                Math.cos(yaw) * localX - Math.sin(yaw) * localZ, -point.y * scale,
                Math.sin(yaw) * localX + Math.cos(yaw) * localZ);
    }

    @Override public void updateParts() {
        // Returns while the parts array is not yet set.
        if (getParts() == null) return;
        Matrix4f[] matrices = IceDragonRig.matrices(icePose());
        // The order must match the parts array: head, neck, tail, left arm, right arm.
        String[] names = {"HeadFront", "Neck1", "Tail1", "armL1", "armR1"};
        for (int i = 0; i < getParts().length; i++) {
            IceDragonRig.Cube cube = IceDragonRig.CUBES.get(IceDragonRig.INDEX.get(names[i]));
            float[] d = cube.dimensions();
            float[] o = cube.offset();
            // Aims at the cube's center, which is its offset plus half its size on each axis.
            Vec3 center = icePoint(matrices, names[i], o[0] + d[0] / 2F,
                    o[1] + d[1] / 2F, o[2] + d[2] / 2F);
            CompanionDragonPart part = getParts()[i];
            // Parts 3 and 4, the arms, are 1.5 times wider. At sizeFraction 0.5 an arm part is
            // 0.75 wide and 0.5 tall.
            part.resize((i >= 3 ? 1.5F : 1.0F) * sizeFraction(), sizeFraction());
            // The old position is stored before moving, so rendering interpolates from where the
            // part was last tick.
            part.setOldPosAndRot();
            // An entity's position is the bottom of its box, so half the height is subtracted to
            // center the box on the cube.
            part.setPos(center.x, center.y - part.getBbHeight() / 2.0F, center.z);
        }
    }
}

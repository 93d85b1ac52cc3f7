/*
 * Casts a breath ray up to 1024 blocks and returns where it stops and the first living entity it
 * touches, and also spreads server particles along a line. cast walks the ray in segments of at
 * most 16 blocks, each ending at the next chunk border on x or z or at the build-height limit. At
 * the start of each segment it checks that the point is inside the height range and in a loaded
 * chunk. Within a segment it first clips against block colliders, then keeps the nearest matching
 * entity the ray enters before that block hit. The first block or entity hit ends the walk, and
 * leaving loaded space ends it with no target.
 */
package dev.konstantin.essenceoflightning;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DragonBreathTrace {
    public static final double MAX_DISTANCE = 1024.0;

    /**
     * target is null when no entity was hit, and end is then the block hit or the last point
     * reached.
     */
    public record Hit(Vec3 end, LivingEntity target) {
    }

    public static Hit cast(
            Entity dragon,
            Vec3 from,
            Vec3 direction,
            Predicate<LivingEntity> canTarget
    ) {
        Vec3 normal = direction.normalize();
        // Normalizing a zero or near-zero direction gives a zero vector, so this returns a hit at
        // from with no target instead of looping without moving.
        if (normal.lengthSqr() < 0.5) return new Hit(from, null);

        Level level = dragon.level();
        double coveredDistance = 0.0;
        while (coveredDistance < MAX_DISTANCE) {
            Vec3 segmentStart = from.add(normal.scale(coveredDistance));
            // The sample sits 1e-5 ahead so that a segment start lying exactly on a chunk border
            // is judged by the chunk the ray is entering, and nextBoundary measures to the
            // following border instead of returning zero.
            Vec3 sample = segmentStart.add(normal.scale(1.0E-5));
            if (sample.y < level.getMinY() || sample.y >= level.getMaxY()
                    || !level.hasChunkAt(BlockPos.containing(sample))) {
                return new Hit(segmentStart, null);
            }

            // Segments never cross a chunk border or the build height limits, so each one stays in loaded space.
            double limit = Math.min(Math.min(16.0, MAX_DISTANCE - coveredDistance),
                    Math.min(nextBoundary(sample.x, normal.x), nextBoundary(sample.z, normal.z)));
            // When the ray descends, both the numerator and normal.y are negative, so the distance
            // to the build limit stays positive.
            if (normal.y > 0.0) limit = Math.min(limit, (level.getMaxY() - sample.y) / normal.y);
            else if (normal.y < 0.0) limit = Math.min(limit, (level.getMinY() - sample.y) / normal.y);
            // limit is measured from the sample, which is 1e-5 ahead of the segment start, so
            // adding 1e-5 puts segmentEnd exactly on the boundary. For example, a start at x =
            // 15.5 moving +x gives a limit of 0.49999 and a step of 0.5, so the end is at x = 16.
            // The minimum of 2e-5 makes sure every pass moves forward.
            double step = Math.max(2.0E-5, limit + 1.0E-5);
            Vec3 segmentEnd = from.add(normal.scale(Math.min(MAX_DISTANCE, coveredDistance + step)));

            BlockHitResult block = level.clip(new ClipContext(
                    segmentStart,
                    segmentEnd.subtract(normal.scale(1.0E-6)),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    dragon
            ));
            Vec3 end = block.getType() != HitResult.Type.MISS ? block.getLocation() : segmentEnd;

            LivingEntity target = null;
            // Starting from the squared distance to the block hit or segment end, an entity is
            // only taken if the ray enters it earlier. Each closer entity lowers this bound and
            // moves end up to its entry point.
            double targetDistance = segmentStart.distanceToSqr(end);
            for (LivingEntity living : level.getEntitiesOfClass(
                    LivingEntity.class,
                    new AABB(segmentStart, end).inflate(0.5),
                    canTarget
            )) {
                // Boxes grow by 0.3 so that a ray passing just beside an entity still counts as a
                // hit. The 0.5 inflate of the search box above covers this margin.
                AABB box = living.getBoundingBox().inflate(0.3);
                // A segment that starts inside an entity's box counts as a hit at distance zero.
                Optional<Vec3> clip = box.contains(segmentStart)
                        ? Optional.of(segmentStart)
                        : box.clip(segmentStart, end);
                if (clip.isPresent() && segmentStart.distanceToSqr(clip.get()) < targetDistance) {
                    targetDistance = segmentStart.distanceToSqr(clip.get());
                    target = living;
                    end = clip.get();
                }
            }

            if (target != null || block.getType() != HitResult.Type.MISS) return new Hit(end, target);
            // Reaching 1024 stops the loop, and a ray that never hits anything ends at the full
            // distance.
            coveredDistance = Math.min(MAX_DISTANCE, coveredDistance + step);
        }
        return new Hit(from.add(normal.scale(MAX_DISTANCE)), null);
    }

    // Distance along the ray to the next 16-block chunk border on one axis.
    private static double nextBoundary(double origin, double delta) {
        if (Math.abs(delta) < 1.0E-10) return Double.POSITIVE_INFINITY;
        double block = Math.floor(origin / 16.0);
        double boundary = delta > 0.0 ? block + 1.0 : block;
        return (boundary * 16.0 - origin) / delta;
    }

    public static void particles(
            ServerLevel level,
            ParticleOptions particle,
            Vec3 from,
            Vec3 to,
            int countPerSample,
            double speed
    ) {
        Vec3 vector = to.subtract(from);
        double length = vector.length();
        if (length < 0.01) return;
        Vec3 normal = vector.normalize();
        // The spacing is at least 0.65 and grows so that long beams get about 48 samples. For
        // example, a length of 96 gives a step of 2 and offsets 0.5, 2.5 and so on up to 94.5. The
        // spread grows by 0.035 per block from 0.08 and reaches its cap of 1.2 at offset 32.
        double step = Math.max(0.65, length / 48.0);
        for (double offset = 0.5; offset <= length; offset += step) {
            Vec3 center = from.add(normal.scale(offset));
            double spread = Math.min(1.2, 0.08 + offset * 0.035);
            level.sendParticles(
                    particle,
                    center.x,
                    center.y,
                    center.z,
                    countPerSample,
                    spread,
                    spread,
                    spread,
                    speed
            );
        }
    }
}

/*
 * Client-side flight effects for dragons. A per-tick listener watches nearby FireDragon and
 * CompanionDragon entities and keeps a Track for each UUID. It spawns particles on take-off and
 * landing, while a dragon flies fast, and early in a FireDragon breath phase. extract copies a
 * Track into the render state, and submit and draw turn it into translucent wing-tip ribbons and a
 * spreading ground ring. The static map is emptied whenever the level changes or is gone, so
 * extract only finds dragons the listener has touched recently.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.konstantin.essenceoflightning.CompanionDragon;
import dev.konstantin.essenceoflightning.FireDragon;
import dev.konstantin.essenceoflightning.FireDragonFight;
import dev.konstantin.essenceoflightning.IceDragon;
import dev.konstantin.essenceoflightning.WaterDragon;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class DragonAirVfx {

    /**
     * State carried between ticks for one dragon. While initialized is false the first sighting
     * can never count as a take-off or landing. ringTick and lastBurst start far in the past, so
     * the first burst passes the cooldown and no ring shows before one.
     */
    private static final class Track {
        boolean airborne;
        boolean initialized;
        boolean landing;
        int touched;
        int ringTick = -1000;
        int lastBurst = -1000;
        double fall;
        Vec3 ring;
        ArrayDeque<Point> trail = new ArrayDeque<>();
    }

    // Per-dragon take-off/landing and wing-trail state, reset whenever the client level changes.
    private static final Map<UUID, Track> TRACKS = new HashMap<>();
    private static Object WORLD;

    /**
     * The checks run in order and the first matching type decides. A companion must be flying and
     * not sitting. A water dragon must be out of water and not in RETURN mode. A fire dragon must
     * have gravity off and not be SLEEPING. Any other entity counts as grounded.
     */
    public static boolean airborne(Entity entity) {
        return entity instanceof CompanionDragon dragon
                ? dragon.flying() && !dragon.isInSittingPose()
                : entity instanceof WaterDragon wd ? !wd.isInWater() && wd.mode() != WaterDragon.Mode.RETURN
                : entity instanceof FireDragon fire
                && fire.isNoGravity() && fire.phase() != FireDragonFight.Phase.SLEEPING;
    }

    /** Tracks nearby dragons each client tick and spawns take-off, landing, trail and mouth particles. */
    public static void register() {
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Without a level or a player there is nothing to track, so all state is dropped.
            if (minecraft.level == null || minecraft.player == null) {
                TRACKS.clear();
                WORLD = null;
                return;
            }
            if (WORLD != minecraft.level) {
                TRACKS.clear();
                WORLD = minecraft.level;
            }
            int tick = (int) minecraft.level.getGameTime();
            int seen = 0;
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (!(entity instanceof FireDragon) && !(entity instanceof CompanionDragon)) continue;
                if (entity.distanceToSqr(minecraft.player) > 80 * 80 || !entity.isAlive()) continue;
                // Caps the work at 48 dragons per tick: seen values 0 to 47 pass and the 49th
                // breaks out. Dragons past the cap are not touched, so they age out below.
                if (seen++ >= 48) break;
                Track track = TRACKS.computeIfAbsent(entity.getUUID(), id -> new Track());
                track.touched = tick;
                boolean air = airborne(entity);
                // A take-off or landing is a change from the stored state. A landing also needs
                // ground contact, so a dragon that stops flying in mid-air gets no burst.
                boolean started = track.initialized && air && !track.airborne;
                boolean landed = track.initialized && !air && track.airborne && entity.onGround();
                // Bursts share a 28-tick cooldown: after a burst at tick 100, the next can fire at
                // tick 129 at the earliest.
                if ((started || landed) && tick - track.lastBurst > 28) {
                    track.ring = entity.position().add(0, 0.15, 0);
                    track.lastBurst = tick;
                    track.ringTick = tick;
                    track.landing = landed;
                    minecraft.level.addParticle(ParticleTypes.GUST_EMITTER_SMALL, track.ring.x, track.ring.y, track.ring.z, 0, 0, 0);
                    // Eighteen particles 20 degrees apart close a full circle. The radius cycles
                    // 0.5, 0.78 and 1.06, and each particle is pushed outward at 0.17. Splashes
                    // replace clouds in water.
                    for (int i = 0; i < 18; i++) {
                        double angle = i * Math.PI / 9;
                        double radius = 0.5 + (i % 3) * 0.28;
                        Vec3 point = track.ring.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
                        minecraft.level.addParticle(entity.isInWater() ? ParticleTypes.SPLASH : ParticleTypes.CLOUD,
                                point.x, point.y, point.z, Math.cos(angle) * 0.17, 0.03, Math.sin(angle) * 0.17);
                    }
                }
                // Trail points are added only in flight with horizontal speed squared above 0.012,
                // about 0.11 blocks per tick, and the deque keeps the newest 12.
                if (air && entity.getDeltaMovement().horizontalDistanceSqr() > 0.012) {
                    Point tips = tips(entity);
                    track.trail.addLast(tips);
                    while (track.trail.size() > 12) track.trail.removeFirst();
                    if (tick % 4 == 0) {
                        for (Vec3 tip : java.util.List.of(tips.left(), tips.right())) {
                            minecraft.level.addParticle(ParticleTypes.CLOUD, tip.x, tip.y, tip.z,
                                    -entity.getDeltaMovement().x * 0.13, 0.012, -entity.getDeltaMovement().z * 0.13);
                        }
                    }
                } else if (!track.trail.isEmpty()) {
                    // Away from fast flight the trail loses one point per tick, so a full trail
                    // fades over 12 ticks.
                    track.trail.removeFirst();
                }
                if (entity instanceof FireDragon dragon) {
                    FireDragonFight.Phase phase = dragon.renderPhase();
                    // Mouth particles appear only in the first 20 ticks of the three breath
                    // phases, on every third tick, and their type follows the dragon subtype.
                    if ((phase == FireDragonFight.Phase.FIRECHARGE || phase == FireDragonFight.Phase.BREATHING
                            || phase == FireDragonFight.Phase.SCORCH_STREAM)
                            && dragon.phaseTicks() < 20 && tick % 3 == 0) {
                        Vec3 mouth = dragon.mouthPosition();
                        net.minecraft.core.particles.SimpleParticleType type = entity instanceof WaterDragon
                                ? ParticleTypes.SPLASH
                                : entity instanceof IceDragon ? ParticleTypes.SNOWFLAKE : ParticleTypes.SMALL_FLAME;
                        minecraft.level.addParticle(type, mouth.x, mouth.y, mouth.z, 0, 0.025, 0);
                    }
                }
                track.airborne = air;
                track.initialized = true;
                track.fall = entity.getDeltaMovement().y;
            }
            // Drops tracks untouched for more than 24 ticks: dragons that left range, died or fell
            // past the cap.
            TRACKS.entrySet().removeIf(entry -> tick - entry.getValue().touched > 24);
        });
    }

    public record Point(Vec3 left, Vec3 right) {}

    /** Wing tip positions taken from the dragon's rig points. */
    public static Point tips(Entity entity) {
        // Water dragons use their own tip bones with fixed offsets. Every other entity must be a
        // CompanionDragon or a FireDragon, or the cast below fails.
        if (entity instanceof WaterDragon dragon) {
            return new Point(
                    dragon.rigPoint("wingLTip", 76, 0, -4),
                    dragon.rigPoint("wingRTip", -76, 0, -4));
        }
        String left = "fingerL1.2";
        String right = "fingerR.2";
        if (entity instanceof CompanionDragon dragon) {
            return new Point(
                    dragon.rigPoint(left, 0, 16, 0),
                    dragon.rigPoint(right, 0, 16, 0));
        }
        FireDragon dragon = (FireDragon) entity;
        return new Point(
                dragon.rigPoint(left, 0, 16, 0),
                dragon.rigPoint(right, 0, 16, 0));
    }

    public record View(List<Point> trail, Vec3 ring, int ringAge, boolean water, boolean landing) {}

    /**
     * The trail is copied so the tick listener can keep changing its deque. With no ring, an age
     * of 1000 falls outside the drawn range. airOrigin is the interpolated position that draw
     * subtracts to make points relative to the entity.
     */
    public static void extract(Entity entity, FireDragonRenderState state, float partial) {
        Track track = TRACKS.get(entity.getUUID());
        state.airVfx = track == null ? null : new View(
                List.copyOf(track.trail),
                track.ring,
                track.ring == null ? 1000 : (int) entity.level().getGameTime() - track.ringTick,
                entity instanceof WaterDragon,
                track.landing);
        state.airOrigin = entity.getPosition(partial);
    }

    public static void submit(FireDragonRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        View view = state.airVfx;
        if (view == null) return;
        collector.submitCustomGeometry(pose, RenderTypes.lightning(),
                (entry, buffer) -> draw(entry, buffer, view, state.airOrigin, state.ageInTicks));
    }

    public static void draw(PoseStack.Pose pose, VertexConsumer buffer, View view, Vec3 origin, float age) {
        if (view.trail().size() > 1) {
            for (int side = 0; side < 2; side++) {
                for (int i = 1; i < view.trail().size(); i++) {
                    Vec3 a = (side == 0 ? view.trail().get(i - 1).left() : view.trail().get(i - 1).right()).subtract(origin);
                    Vec3 b = (side == 0 ? view.trail().get(i).left() : view.trail().get(i).right()).subtract(origin);
                    // Segments longer than 4 blocks (squared 16) are skipped, so a jump in
                    // position leaves a gap instead of a long streak. Near-zero segments have no
                    // direction.
                    if (a.distanceToSqr(b) > 16) continue;
                    Vec3 delta = b.subtract(a);
                    if (delta.lengthSqr() < 1e-6) continue;
                    // Crossing with world up gives a horizontal sideways offset. Half-width and
                    // alpha grow toward the newest point: with 12 points, i = 1 gives about 0.031
                    // and 0.027, and i = 11 gives about 0.060 and 0.293.
                    Vec3 normal = delta.cross(new Vec3(0, 1, 0))
                            .normalize().scale(0.028 + 0.035 * i / view.trail().size());
                    float alpha = 0.32f * i / view.trail().size();
                    quad(buffer, pose, a.subtract(normal), b.subtract(normal), b.add(normal), a.add(normal),
                            0.82f, 0.92f, 1f, alpha);
                }
            }
        }
        if (view.ring() != null && view.ringAge() >= 0 && view.ringAge() < 18) {
            Vec3 c = view.ring().subtract(origin);
            // The ring grows and fades. At age 9 the radius is 2.58, the half-width 0.115 and the
            // alpha 0.225.
            double r = 0.6 + view.ringAge() * 0.22;
            double w = 0.08 + 0.07 * (1 - view.ringAge() / 18.0);
            float alpha = (1f - view.ringAge() / 18f) * 0.45f;
            // The ring is drawn as 48 segments of 7.5 degrees each. A landing ring is tinted
            // warmer than a take-off ring.
            for (int i = 0; i < 48; i++) {
                double a0 = i * Math.PI / 24;
                double a1 = (i + 1) * Math.PI / 24;
                quad(buffer, pose,
                        c.add(Math.cos(a0) * (r - w), 0, Math.sin(a0) * (r - w)),
                        c.add(Math.cos(a1) * (r - w), 0, Math.sin(a1) * (r - w)),
                        c.add(Math.cos(a1) * (r + w), 0, Math.sin(a1) * (r + w)),
                        c.add(Math.cos(a0) * (r + w), 0, Math.sin(a0) * (r + w)),
                        view.landing() ? 0.8f : 0.86f, view.landing() ? 0.78f : 0.93f,
                        view.landing() ? 0.72f : 1f, alpha);
            }
        }
    }

    /**
     * Emits the four corners in the given order, all with one shared colour.
     */
    private static void quad(VertexConsumer buffer, PoseStack.Pose pose,
                             Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
                             float red, float green, float blue, float alpha) {
        for (Vec3 point : java.util.List.of(p0, p1, p2, p3)) {
            buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                    .setColor(red, green, blue, alpha);
        }
    }

    private DragonAirVfx() {}
}

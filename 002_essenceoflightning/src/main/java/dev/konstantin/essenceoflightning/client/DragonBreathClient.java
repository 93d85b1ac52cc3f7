/*
 * Keeps the latest breath view per dragon, as received through DragonBreathNetwork, and draws it
 * each frame. Each view gets an expiry a few ticks ahead, so a beam lasts only while packets keep
 * arriving, and a tick listener drops expired entries. extract copies a live view into the render
 * state. submit queues the air effects, then a beam from the mouth (rebuilt from the rig pose by
 * renderMouth) to the target, drawn by draw or drawWater according to element.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.konstantin.essenceoflightning.DragonBreathNetwork;
import dev.konstantin.essenceoflightning.FireDragonRig;
import dev.konstantin.essenceoflightning.IceDragonRig;
import dev.konstantin.essenceoflightning.WaterDragonRig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Client receiver and renderer for networked dragon-breath beams. */
public final class DragonBreathClient {
    record Active(DragonBreathNetwork.View view, long until) {}

    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    public static void register() {
        DragonBreathNetwork.receiver = view -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) return;
            // Zero-length views stop the breath.
            if (view.from().distanceToSqr(view.to()) < 0.0001) {
                ACTIVE.remove(view.dragon());
                return;
            }
            // Each packet pushes the expiry forward: 10 ticks for element 3, 8 for the others. A
            // view received at tick 500 shows through tick 508.
            ACTIVE.put(view.dragon(), new Active(view,
                    minecraft.level.getGameTime() + (view.element() == 3 ? 10 : 8)));
        };
        TickEvent.ClientTickEvent.Pre.BUS.addListener(event -> {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) ACTIVE.clear();
            else ACTIVE.values().removeIf(active -> active.until() < minecraft.level.getGameTime());
        });
    }

    /**
     * Air effects are extracted first. The beam is then cleared so a reused state never keeps an
     * old one. Expiry is checked again because frames can fall between tick cleanups.
     */
    public static void extract(Entity dragon, FireDragonRenderState state, float partial) {
        DragonAirVfx.extract(dragon, state, partial);
        Active active = ACTIVE.get(dragon.getUUID());
        state.breath = null;
        if (active == null || active.until() < dragon.level().getGameTime()) return;
        state.breath = active.view();
        state.breathOrigin = dragon.getPosition(partial);
    }

    public static void submit(FireDragonRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        DragonAirVfx.submit(state, pose, collector);
        if (state.breath == null) return;
        DragonBreathNetwork.View view = state.breath;
        Vec3 origin = state.breathOrigin;
        float age = state.ageInTicks;
        // The target is made relative to the interpolated dragon position, matching the mouth
        // offset.
        collector.submitCustomGeometry(pose, RenderTypes.lightning(), (entry, buffer) ->
                draw(entry, buffer, renderMouth(state), view.to().subtract(origin), view.element(), age));
    }

    /** Rebuilds the rig mouth position, relative to the dragon, from the extracted render state. */
    public static Vec3 renderMouth(FireDragonRenderState state) {
        // Water dragons take the mouth straight from their rig, scaled by 0.8 with z and y
        // flipped, then turned by body yaw around the vertical axis.
        if (state.waterDragon) {
            Vector3f rig = WaterDragonRig.localMouth(WaterDragonRig.pose(state.phase, state.phaseTicks,
                    state.ageInTicks, state.walk, state.walkSpeed, state.headYaw, state.headPitch,
                    state.death, state.waterSwim, state.waterBodyPitch));
            float scale = 0.8f;
            double yaw = Math.toRadians(state.yaw);
            double x = rig.x * scale, z = -rig.z * scale;
            return new Vec3(Math.cos(yaw) * x - Math.sin(yaw) * z, -rig.y * scale,
                    Math.sin(yaw) * x + Math.cos(yaw) * z);
        }
        // The ice rig serves ice pets and ice or wind breath. For pets the pose first goes through
        // companionPose.
        boolean ice = state.icePet || state.breath != null
                && (state.breath.ice() || state.breath.wind());
        Matrix4f[] matrices = ice
                ? IceDragonRig.matrices(state.pet
                ? IceDragonRig.companionPose(IceDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks,
                        state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming),
                        state.phase)
                : IceDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks,
                        state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming))
                : FireDragonRig.matrices(state.pet
                ? FireDragonRig.companionPose(FireDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks,
                        state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming),
                        state.phase)
                : FireDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks,
                        state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming));
        Map<String, Integer> index = ice ? IceDragonRig.INDEX : FireDragonRig.INDEX;
        // Pets scale by their size; for other dragons, wind breath uses 1.25 times the base scale.
        float scale = 2.8333333f * (state.pet
                ? state.size : state.breath != null && state.breath.wind() ? 1.25f : 1f);
        // The mouth is the midpoint between a point on the HeadFront bone and one on the Jaw bone,
        // both given in sixteenths of a block.
        Vector3f mouth = matrices[index.get("HeadFront")].transformPosition(0, 1.5f / 16, -5.1f / 16, new Vector3f())
                .lerp(matrices[index.get("Jaw")].transformPosition(0, -0.4f / 16, -5.5f / 16, new Vector3f()), 0.5f);
        // Only pets roll by their bank angle, applied before scaling and yaw.
        double bank = Math.toRadians(state.pet ? state.bank : 0);
        double x = Math.cos(bank) * mouth.x - Math.sin(bank) * mouth.y;
        double y = Math.sin(bank) * mouth.x + Math.cos(bank) * mouth.y;
        x *= scale;
        // The z value and, below, the y value are negated, and x and z are turned by yaw as in the
        // water case.
        double z = -mouth.z * scale;
        double yaw = Math.toRadians(state.yaw);
        return new Vec3(Math.cos(yaw) * x - Math.sin(yaw) * z, -y * scale,
                Math.sin(yaw) * x + Math.cos(yaw) * z);
    }

    public static void draw(PoseStack.Pose pose, VertexConsumer buffer, Vec3 from, Vec3 to,
                             boolean ice, float age) {
        // Maps true to element 1 (ice) and false to element 0.
        draw(pose, buffer, from, to, ice ? 1 : 0, age);
    }

    /** Draws the breath beam as two layers of rotating crossed quads along the span. */
    public static void draw(PoseStack.Pose pose, VertexConsumer buffer, Vec3 from, Vec3 to, int element, float age) {
        // Element 3 goes to drawWater. Otherwise 1 is ice, 2 is wind, and anything else gets fire
        // colours.
        if (element == 3) {
            drawWater(pose, buffer, from, to, age);
            return;
        }
        boolean ice = element == 1;
        boolean wind = element == 2;
        Vec3 span = to.subtract(from);
        double length = span.length();
        if (length < 0.01) return;
        Vec3 forward = span.normalize();
        // The helper axis switches to x when the beam is nearly vertical, since crossing with a
        // near-parallel up vector gives a near-zero side.
        Vec3 side = forward.cross(Math.abs(forward.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = forward.cross(side).normalize();
        // One segment per 0.65 blocks, at most 128: a 10-block beam gets ceil(15.4) = 16 segments.
        int segments = Math.min(128, (int) Math.ceil(length / 0.65));
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < segments; i++) {
                double startDistance = length * i / segments;
                double endDistance = length * (i + 1) / segments;
                // The pulse swings between 0.76 and 1.0 and travels along the beam over time.
                float pulse = (float) (0.88 + 0.12 * Math.sin(age * 0.9 - i * 0.7));
                float red = wind ? 1f : element == 3 ? 0.12f : ice ? 0.55f : 1f;
                float green = wind ? 1f : element == 3 ? 0.65f : ice ? 0.9f : layer == 0 ? 0.8f : 0.3f;
                float blue = ice || wind ? 1f : 0.06f;
                float baseAlpha = layer == 0 ? 0.8f : 0.24f;
                // Width grows with distance up to 1.2, with wind spreading slower; the inner
                // layer is narrow and bright, the outer wide and faint.
                double startWidth = Math.min(1.2, 0.13 + startDistance * (wind ? 0.012 : 0.04)) * (layer == 0 ? 0.5 : 1.8) * pulse;
                // For fire at distance 10, 0.13 + 0.4 = 0.53, so the inner half-width is 0.265 and
                // the outer 0.954 before pulse. Fire reaches the 1.2 cap near 26.75 blocks.
                double endWidth = Math.min(1.2, 0.13 + endDistance * (wind ? 0.012 : 0.04)) * (layer == 0 ? 0.5 : 1.8) * pulse;
                // Each plane joins the point at its angle to the point a quarter turn further.
                // Together the four planes form a square tube whose corners rotate 0.045 radians
                // per tick.
                for (int plane = 0; plane < 4; plane++) {
                    double angle = plane * Math.PI / 2 + age * 0.045;
                    Vec3 across = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
                    Vec3 perpendicular = side.scale(Math.cos(angle + Math.PI / 2))
                            .add(up.scale(Math.sin(angle + Math.PI / 2)));
                    Vec3 a0 = from.add(forward.scale(startDistance)).add(across.scale(startWidth));
                    Vec3 b0 = from.add(forward.scale(startDistance)).add(perpendicular.scale(startWidth));
                    Vec3 a1 = from.add(forward.scale(endDistance)).add(across.scale(endWidth));
                    Vec3 b1 = from.add(forward.scale(endDistance)).add(perpendicular.scale(endWidth));
                    vertex(buffer, pose, a0, red, green, blue, baseAlpha);
                    vertex(buffer, pose, a1, red, green, blue, baseAlpha);
                    vertex(buffer, pose, b1, red, green, blue, baseAlpha);
                    vertex(buffer, pose, b0, red, green, blue, baseAlpha);
                }
            }
        }
    }

    /**
     * Draws water as short crossed streaks scattered through a cone that widens toward the target
     * and scrolls forward over time.
     */
    public static void drawWater(PoseStack.Pose pose, VertexConsumer buffer, Vec3 from, Vec3 to, float age) {
        Vec3 span = to.subtract(from);
        double length = span.length();
        if (length < 0.01) return;
        Vec3 forward = span.normalize();
        Vec3 side = forward.cross(Math.abs(forward.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = forward.cross(side).normalize();
        // Twelve shards per block, kept between 14 and 280: a 5-block span gets 60.
        int shards = Math.min(280, Math.max(14, (int) (length * 12)));
        for (int i = 0; i < shards; i++) {
            // The per-index step spreads shards along the span. The age term moves them 0.65
            // blocks per tick whatever the length. The second modulo keeps progress between 0 and
            // 1 even when the first result is negative.
            double progress = ((i * 0.61803398875 + age * (0.65 / length)) % 1 + 1) % 1;
            double distance = progress * length;
            double azimuth = i * 2.39996 + age * 0.08;
            // The radius grows from 0.05 at the mouth to 0.55 at the target, times an
            // index-derived factor between 0.35 and 1.0, so shards don't sit on one surface.
            double radial = (0.05 + progress * 0.5) * (0.35 + 0.65 * ((i * 37) % 101 / 100.0));
            Vec3 center = from.add(forward.scale(distance))
                    .add(side.scale(Math.cos(azimuth) * radial))
                    .add(up.scale(Math.sin(azimuth) * radial));
            // Every fifth shard is a pale, thick, short drop. The rest are bluer streaks of
            // varying thickness and tail length.
            boolean drop = i % 5 == 0;
            double thickness = drop ? 0.055 : 0.035 + (i % 4) * 0.017;
            // The tail is clipped to the distance from either end, so no streak reaches past the
            // beam's start or target.
            double tail = Math.min(drop ? 0.075 : 0.16 + (i % 7) * 0.025, Math.min(distance, length - distance));
            // Two planes, one along side and one along up, cross so each streak shows from any
            // angle.
            for (int plane = 0; plane < 2; plane++) {
                Vec3 width = (plane == 0 ? side : up).scale(thickness);
                Vec3 heading = forward.scale(tail);
                float red = drop ? 0.88f : 0.3f;
                float green = drop ? 0.95f : 0.6f;
                float blue = drop ? 1f : 0.88f;
                float alpha = drop ? 0.72f : 0.55f;
                vertex(buffer, pose, center.subtract(heading).subtract(width), red, green, blue, alpha);
                vertex(buffer, pose, center.add(heading).subtract(width), red, green, blue, alpha);
                vertex(buffer, pose, center.add(heading).add(width), red, green, blue, alpha);
                vertex(buffer, pose, center.subtract(heading).add(width), red, green, blue, alpha);
            }
        }
    }

    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point,
                               float red, float green, float blue, float alpha) {
        buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha);
    }
}

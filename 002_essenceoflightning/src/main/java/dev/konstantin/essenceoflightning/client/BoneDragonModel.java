package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.FireDragonRig;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Baked tree of the bone dragon, built on the fire dragon's rig. */
public final class BoneDragonModel extends EntityModel<FireDragonRenderState> {
    /**
     * Entries are in FireDragonRig.CUBES order, and a parent comes before its children, so parents
     * are resolved first.
     */
    private final ModelPart[] parts = new ModelPart[FireDragonRig.CUBES.size()];
    /** Joint beams on each part's parent (null where a part has none). */
    private final ModelPart[] joints = new ModelPart[parts.length];

    public BoneDragonModel(ModelPart root) {
        super(root);
        for (int i = 0; i < parts.length; i++) {
            var c = FireDragonRig.CUBES.get(i);
            parts[i] = (c.parent() < 0 ? root : parts[c.parent()]).getChild(c.name());
            // The body layer creates joints but the eye layer does not, so they stay null on the
            // eye model.
            if (c.parent() >= 0 && parts[c.parent()].hasChild("BoneJoint_" + i)) {
                joints[i] = parts[c.parent()].getChild("BoneJoint_" + i);
            }
        }
    }

    private static CubeListBuilder box(CubeListBuilder b, float x, float y, float z, float w, float h, float d) {
        return b.texOffs(0, 0).addBox(x, y, z, w, h, d);
    }

    public static LayerDefinition bodyLayer() {
        return layer(false);
    }

    public static LayerDefinition eyeLayer() {
        return layer(true);
    }

    private static LayerDefinition layer(boolean eyes) {
        MeshDefinition mesh = new MeshDefinition();
        // The loop relies on each parent index being lower than its child's index, because
        // defs[c.parent()] must already exist.
        PartDefinition[] defs = new PartDefinition[partsCount()];
        for (int i = 0; i < defs.length; i++) {
            var c = FireDragonRig.CUBES.get(i);
            var t = c.transform();
            CubeListBuilder b = CubeListBuilder.create();
            float[] d = c.dimensions();
            float[] o = c.offset();
            String name = c.name();
            if (eyes) {
                if (name.equals("Head")) {
                    box(b, -2.035f, -1.9f, -3.7f, 0.100f, 1.650f, 1.650f);
                    box(b, 1.935f, -1.9f, -3.7f, 0.100f, 1.650f, 1.650f);
                }
            } else if (name.equals("BodyUpper") || name.equals("BodyLower")) {
                // The body is rebuilt as a spine bar with pairs of ribs.
                box(b, -0.6f, -0.6f, -0.3f, 1.2f, 1.2f, 7.6f);
                // Gives segments 1, 3 and 5, so there are three rib pairs spaced two units apart.
                for (int segment = 1; segment <= 6; segment += 2) {
                    box(b, -3.2f, -0.8f, segment, 2.8f, 0.8f, 0.7f);
                    box(b, 0.4f, -0.8f, segment, 2.8f, 0.8f, 0.7f);
                    box(b, -3.4f, -0.8f, segment, 0.7f, 4.3f, 0.7f);
                    box(b, 2.7f, -0.8f, segment, 0.7f, 4.3f, 0.7f);
                    box(b, -3.4f, 3.0f, segment, 3.0f, 0.7f, 0.7f);
                    box(b, 0.4f, 3.0f, segment, 3.0f, 0.7f, 0.7f);
                }
                box(b, -0.5f, 3.0f, 0.0f, 1.0f, 1.0f, 7.0f);
            } else if (name.equals("Head")) {
                // An open bone mask: skull top, back plate, eye socket pillars and jaw plate.
                box(b, -2.0f, -2.2f, -4.0f, 4.0f, 0.55f, 4.0f);
                box(b, -2.0f, -1.65f, -2.0f, 4.0f, 3.45f, 2.0f);
                box(b, -2.0f, -1.65f, -4.0f, 0.6f, 3.45f, 0.6f);
                box(b, 1.4f, -1.65f, -4.0f, 0.6f, 3.45f, 0.6f);
                box(b, -2.0f, 1.2f, -4.0f, 4.0f, 0.6f, 4.0f);
            } else if (name.equals("HeadFront")) {
                box(b, -1.5f, -1.5f, -5.0f, 3.0f, 0.65f, 5.0f);
                box(b, -1.5f, -0.85f, -5.0f, 0.65f, 2.35f, 5.0f);
                box(b, 0.85f, -0.85f, -5.0f, 0.65f, 2.35f, 5.0f);
                box(b, -1.5f, 1.0f, -5.0f, 3.0f, 0.5f, 5.0f);
            } else if (name.startsWith("membrane")) {
                // Wing membranes get no bone geometry.
            } else if (name.startsWith("Teeth")) {
                // Three separate, staggered teeth.
                for (int tooth = 0; tooth < 3; tooth++) {
                    box(b, o[0], o[1], o[2] + tooth * 1.5f, 0.65f, 1f, 1f);
                }
            } else if (name.startsWith("Neck") || name.startsWith("Tail")) {
                // A thin spine core along the segment with a small rib every three units.
                float coreWidth = Math.max(0.7f, d[0] * 0.45f);
                float coreHeight = Math.max(0.7f, d[1] * 0.4f);
                // The core always spans at least z = -0.6 to 0.6, and further if the segment
                // reaches beyond that.
                float core = Math.min(-0.6f, o[2]);
                float coreDepth = Math.max(0.6f, o[2] + d[2]) - core;
                box(b, -coreWidth / 2f, -coreHeight / 2f, core, coreWidth, coreHeight, coreDepth);
                // One rib every three units along the depth, starting at 1: a depth of 7 gives
                // ribs at 1, 4 and 7.
                for (int rib = 1; rib < d[2]; rib += 3) {
                    box(b, o[0], -0.5f, o[2] + rib, d[0], 1f, 0.8f);
                }
            } else if (name.startsWith("Thigh") || name.startsWith("Leg") || name.startsWith("arm")) {
                // A central bone shaft plus a thin pad at the top of the limb.
                float shaftWidth = Math.max(0.7f, d[0] * 0.55f);
                float shaftLength = Math.max(0.7f, d[2] * 0.45f);
                float shaftOffset = (d[2] - shaftLength) / 2f;
                box(b, o[0] + (d[0] - shaftWidth) / 2f, o[1], o[2] + shaftOffset, shaftWidth, d[1], shaftLength);
                box(b, o[0], o[1], o[2], d[0], 1f, d[2]);
            } else if (d[0] > 0 && d[1] > 0 && d[2] > 0) {
                box(b, o[0], o[1], o[2], d[0], d[1], d[2]);
            }
            defs[i] = (c.parent() < 0 ? mesh.getRoot() : defs[c.parent()])
                    .addOrReplaceChild(
                            name,
                            b,
                            new PartPose(
                                    t.x(),
                                    t.y() - (c.parent() < 0 ? 24 : 0),
                                    t.z(),
                                    t.rx(),
                                    t.ry(),
                                    t.rz(),
                                    t.sx(),
                                    t.sy(),
                                    t.sz()));
        }
        if (!eyes) {
            // Every non-membrane part gets a socket bead at its pivot and a stem to its core;
            // each child also gets a joint beam on its parent, posed per frame in setupAnim.
            for (int i = 0; i < defs.length; i++) {
                var c = FireDragonRig.CUBES.get(i);
                if (c.name().startsWith("membrane")) {
                    continue;
                }
                CubeListBuilder bead = CubeListBuilder.create();
                box(bead, -0.4f, -0.4f, -0.4f, 0.8f, 0.8f, 0.8f);
                defs[i].addOrReplaceChild("BoneSocket", bead, PartPose.ZERO);
                float[] from = core(c, 0f, 0f, 0f);
                CubeListBuilder stem = CubeListBuilder.create();
                box(stem, -0.22f, 0f, -0.22f, 0.44f, 1f, 0.44f);
                // The stem is a unit beam along Y, stretched from the pivot to the core point
                // nearest the origin.
                defs[i].addOrReplaceChild("SocketStem", stem, beam(0f, 0f, 0f, from[0], from[1], from[2]));
                if (c.parent() >= 0) {
                    CubeListBuilder joint = CubeListBuilder.create();
                    box(joint, -0.27f, 0f, -0.27f, 0.54f, 1f, 0.54f);
                    // Named by the child's index so the constructor can find it; it is posed each
                    // frame, so ZERO here is only a placeholder.
                    defs[c.parent()].addOrReplaceChild("BoneJoint_" + i, joint, PartPose.ZERO);
                }
            }
        }
        // Every box uses texture offset 0,0 on a 16x16 texture, so each part samples the same
        // corner.
        return LayerDefinition.create(mesh, 16, 16);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Point of a part's bone nearest to (x, y, z) in the part's local space: on the
     *  spine axis for body, neck and tail, within fixed boxes for the head and snout,
     *  and otherwise within the inner part of the part's extent. */
    private static float[] core(FireDragonRig.Cube c, float x, float y, float z) {
        float[] o = c.offset();
        float[] d = c.dimensions();
        String name = c.name();
        if (name.startsWith("Body")) {
            return new float[] {0f, 0f, clamp(z, 0f, 7f)};
        }
        if (name.startsWith("Neck") || name.startsWith("Tail")) {
            return new float[] {0f, 0f, clamp(z, Math.min(-0.6f, o[2]), Math.max(0.6f, o[2] + d[2]))};
        }
        if (name.equals("Head")) {
            return new float[] {clamp(x, -1.8f, 1.8f), clamp(y, -1.4f, 1.4f), -1f};
        }
        if (name.equals("HeadFront")) {
            return new float[] {clamp(x, -1.2f, 1.2f), -1.15f, clamp(z, -5f, 0f)};
        }
        return new float[] {
            clamp(x, o[0] + d[0] * 0.28f, o[0] + d[0] * 0.72f),
            clamp(y, o[1], o[1] + d[1]),
            clamp(z, o[2] + d[2] * 0.28f, o[2] + d[2] * 0.72f)
        };
    }

    /** Pose that turns a unit-length beam along Y into a beam from point a to point b,
     *  with zero roll. The length scale never drops below a tiny minimum. */
    private static PartPose beam(float ax, float ay, float az, float bx, float by, float bz) {
        float dx = bx - ax;
        float dy = by - ay;
        float dz = bz - az;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        return new PartPose(
                ax,
                ay,
                az,
                (float) Math.atan2(dz, Math.sqrt(dx * dx + dy * dy)),
                0f,
                (float) Math.atan2(-dx, dy),
                1f,
                Math.max(1e-5f, length),
                1f);
    }

    /** The joint beam leading to a part, or null if it has none. */
    public ModelPart joint(String name) {
        // Throws if the name is not in INDEX, because unboxing a null index fails.
        return joints[FireDragonRig.INDEX.get(name)];
    }

    private static int partsCount() {
        return FireDragonRig.CUBES.size();
    }

    public ModelPart part(String name) {
        return parts[FireDragonRig.INDEX.get(name)];
    }

    @Override
    public void setupAnim(FireDragonRenderState state) {
        super.setupAnim(state);
        var pose = FireDragonRig.pose(
                state.phase,
                state.phaseTicks,
                state.ageInTicks,
                state.walk,
                state.walkSpeed,
                state.headYaw,
                state.headPitch,
                state.death,
                state.swimming);
        // The companion pose is applied on top of the base pose.
        pose = FireDragonRig.companionPose(pose, state.phase);
        for (int i = 0; i < parts.length; i++) {
            var t = pose[i];
            ModelPart p = parts[i];
            p.x = t.x();
            // Every field is overwritten each frame, so poses from the previous frame do not carry
            // over.
            p.y = t.y() - (FireDragonRig.CUBES.get(i).parent() < 0 ? 24 : 0);
            p.z = t.z();
            p.xRot = t.rx();
            p.yRot = t.ry();
            p.zRot = t.rz();
            p.xScale = t.sx();
            p.yScale = t.sy();
            p.zScale = t.sz();
            if (joints[i] != null) {
                // Stretch the joint beam from the parent's core point nearest this part
                // to this part's current pivot.
                var c = FireDragonRig.CUBES.get(i);
                // The child's current offset is used as the target, so the beam follows the
                // animated pivot.
                float[] parentCore = core(FireDragonRig.CUBES.get(c.parent()), t.x(), t.y(), t.z());
                joints[i].loadPose(beam(parentCore[0], parentCore[1], parentCore[2], t.x(), t.y(), t.z()));
            }
        }
    }
}

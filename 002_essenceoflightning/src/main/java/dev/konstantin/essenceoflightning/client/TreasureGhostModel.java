/*
 * Builds the treasure ghost's hooded, robed mesh and animates it from a TreasureGhostRenderState.
 * Every part hangs under body, so the body's bob and sway carry the whole figure. Two timed
 * animations, scare and hit, blend between 12-value keyframes, which keyPose writes to the head,
 * jaw and arms. An idle bob, a charging lean, head look and a limb swing are then layered on top
 * of any animation.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.TreasureGhost;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public final class TreasureGhostModel extends EntityModel<TreasureGhostRenderState> {
    public final ModelPart body;
    public final ModelPart head;
    public final ModelPart jaw;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    /**
     * The child lookups must follow the tree built in layer, where jaw sits under mask, mask under
     * head, and head under body. A renamed or moved part fails here when the model is baked.
     */
    public TreasureGhostModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = body.getChild("head");
        jaw = head.getChild("mask").getChild("jaw");
        rightArm = body.getChild("right_arm");
        leftArm = body.getChild("left_arm");
        rightLeg = body.getChild("right_leg");
        leftLeg = body.getChild("left_leg");
    }

    /**
     * This adds a single-box child with its own texture offset and mirroring, and returns it so
     * further parts can be attached below it.
     */
    private static PartDefinition box(
            PartDefinition parent, String name, int u, int v, boolean mirror, float x, float y, float z,
            float width, float height, float depth, PartPose pose
    ) {
        return parent.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(u, v).mirror(mirror).addBox(x, y, z, width, height, depth), pose);
    }

    public static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition body = box(mesh.getRoot(), "body", 16, 16, false,
                -4F, 0F, -2F, 8F, 12F, 4F, PartPose.ZERO);
        PartDefinition head = box(body, "head", 0, 0, false,
                -4F, -8F, -4F, 8F, 8F, 8F, PartPose.ZERO);
        box(head, "hood", 60, 0, false, -4.5F, -8.6F, -4.5F, 9F, 9F, 9F, PartPose.ZERO);
        PartDefinition mask = box(head, "mask", 40, 8, false,
                -4F, -8.6F, -4.4F, 8F, 8F, 0F, PartPose.ZERO);
        // The jaw's rest rotation of 0.13665928 rad is 7.83 degrees, the same jaw angle as frame
        // 0.
        box(mask, "jaw", 98, 8, false, -2F, 0F, -4.5F, 4F, 2F, 8F,
                PartPose.offsetAndRotation(0F, -1.4F, 0.2F, 0.13665928F, 0F, 0F));

        box(body, "robe", 4, 34, false, -4.5F, 0F, -2.5F, 9F, 12F, 5F,
                PartPose.offset(0F, 0.1F, 0F));

        // The arm rest rotations -1.457001 and 0.10000737 rad equal -83.48 and 5.73 degrees,
        // matching frame 0. Blending back to that frame therefore returns the arms to the baked
        // pose.
        PartDefinition rightArm = box(body, "right_arm", 40, 16, false,
                -1F, -2F, -1F, 2F, 12F, 2F,
                PartPose.offsetAndRotation(-5F, 2F, 0F, -1.457001F, -0.10000737F, 0.10000737F));
        box(rightArm, "sleeve", 33, 35, false, -2.2F, -2F, -2F, 3F, 12F, 4F,
                PartPose.offset(0F, -0.1F, 0F));
        PartDefinition leftArm = box(body, "left_arm", 40, 16, true,
                -1F, -2F, -1F, 2F, 12F, 2F,
                PartPose.offsetAndRotation(5F, 2F, 0F, -1.457001F, 0.10000737F, -0.10000737F));
        box(leftArm, "sleeve", 33, 35, true, -1F, -2F, -2F, 3F, 12F, 4F,
                PartPose.offset(0F, -0.1F, 0F));
        PartDefinition rightLeg = box(body, "right_leg", 0, 16, false,
                -1F, 0F, -1F, 2F, 12F, 2F, PartPose.offset(-2.3F, 12F, 0.1F));
        box(rightLeg, "robe_lower", 48, 35, true, -2F, 0F, -2F, 4F, 12F, 4F, PartPose.ZERO);
        PartDefinition leftLeg = box(body, "left_leg", 0, 16, true,
                -1F, 0F, -1F, 2F, 12F, 2F, PartPose.offset(2.2F, 12F, 0.1F));
        box(leftLeg, "robe_lower", 48, 35, false, -2F, 0F, -2F, 4F, 12F, 4F, PartPose.ZERO);
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Each keyframe holds: head y offset, arm y offset, head x and y rotation, jaw x and y
     * rotation, left arm x, y and z rotation, then right arm x, y and z rotation. All angles are
     * in degrees. Frames 2 and 4 are identical. Index 0 and any unlisted index give the rest pose.
     * A new array is returned on every call.
     */
    private static float[] frame(int index) {
        return switch (index) {
            case 1 -> new float[]{-2F, 1F, 0F, 20F, 20F, 10F, 30F, -12.5F, -70F, -30F, 12.5F, 70F};
            case 2, 4 -> new float[]{-1F, -1F, 0F, -20F, 20F, -10F, -20F, -25F, -140F, 20F, 25F, 140F};
            case 3 -> new float[]{-2F, 1F, 0F, 20F, 20F, 10F, 30F, -25F, -140F, -30F, 25F, 140F};
            default -> new float[]{0F, 0F, 0F, 0F, 7.83F, 0F, -83.48F, 5.73F, -5.73F, -83.48F, -5.73F, 5.73F};
        };
    }

    private static float rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    /**
     * The y offsets are added to the current part positions, while the rotations replace the
     * current values outright.
     */
    private void keyPose(float[] p) {
        head.y += p[0];
        leftArm.y += p[1]; rightArm.y += p[1];
        head.xRot = rad(p[2]); head.yRot = rad(p[3]);
        jaw.xRot = rad(p[4]); jaw.yRot = rad(p[5]);
        leftArm.xRot = rad(p[6]); leftArm.yRot = rad(p[7]); leftArm.zRot = rad(p[8]);
        rightArm.xRot = rad(p[9]); rightArm.yRot = rad(p[10]); rightArm.zRot = rad(p[11]);
    }

    @Override
    public void setupAnim(TreasureGhostRenderState state) {
        super.setupAnim(state);
        float time = state.ageInTicks;
        if (state.ghostAnimation == TreasureGhost.SCARE) {
            // The scare advances one frame every 5 ticks and is capped at phase 4, which blends
            // back to rest over 10 ticks. For t=7: phase 1, local 0.4, blend sin(0.4*pi/2) ≈ 0.59
            // of the way from frame 1 to frame 2. For t=22: phase 4, local 0.2.
            float t = Math.clamp(state.ghostAnimationTick, 0F, TreasureGhost.SCARE_TICKS);
            int phase = Math.min(4, (int) (t / 5F));
            float[] a = frame(phase);
            float[] b = frame(phase == 4 ? 0 : phase + 1);
            float local = (t - phase * 5F) / (phase == 4 ? 10F : 5F);
            float blend = (float) Math.sin(Math.min(1F, local) * Math.PI / 2.0);
            float[] pose = new float[a.length];
            for (int i = 0; i < pose.length; i++) {
                pose[i] = a[i] + (b[i] - a[i]) * blend;
            }
            keyPose(pose);
        } else if (state.ghostAnimation == TreasureGhost.HIT) {
            // The hit rises over ticks 0 to 5 and falls over ticks 5 to 10. At both 2.5 and 7.5,
            // local is 0.5 and the blend is about 0.71. After tick 10, local goes negative and is
            // clamped to 0, which leaves the rest pose.
            float local = state.ghostAnimationTick < 5F
                    ? state.ghostAnimationTick / 5F
                    : 1F - (state.ghostAnimationTick - 5F) / 5F;
            float blend = (float) Math.sin(Math.clamp(local, 0F, 1F) * Math.PI / 2.0);
            float[] pose = frame(0);
            float[] wave = {-1F, 0F, -20F, 0F, 70F, 0F, -180F, 0F, 30F, -180F, 0F, -30F};
            for (int i = 0; i < pose.length; i++) {
                // Editing pose in place is fine here because frame returns a fresh array.
                pose[i] += (wave[i] - pose[i]) * blend;
            }
            keyPose(pose);
        }
        // body.y is assigned rather than added. It bobs 1.5 either side of -2.5, with a period of
        // about 180 ticks (2*pi/0.035). The sway is ±0.06 rad over about 126 ticks.
        body.y = -2.5F + (float) Math.sin(time * 0.035F) * 1.5F;
        body.zRot = (float) Math.sin(time * 0.05F) * 0.06F;
        if (state.charging) {
            body.xRot += 0.12F;
            rightLeg.xRot += 0.15F;
            leftLeg.xRot += 0.15F;
        }
        // The head look angles in the render state are in degrees and are added on top of any
        // keyed head pose.
        head.yRot += (float) Math.toRadians(state.yRot);
        head.xRot += (float) Math.toRadians(state.xRot);
        // The right and left limbs swing on cosines with a period of about 84 ticks, with the left
        // side 1 radian behind. The arms swing ±0.18 rad and the legs ±0.12.
        rightArm.xRot += (float) Math.cos(time * 0.075F) * 0.18F;
        leftArm.xRot += (float) Math.cos(time * 0.075F + 1.0F) * 0.18F;
        rightLeg.xRot += (float) Math.cos(time * 0.075F) * 0.12F;
        leftLeg.xRot += (float) Math.cos(time * 0.075F + 1.0F) * 0.12F;
    }
}

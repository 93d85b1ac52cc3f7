/*
 * Builds and poses a humanoid armor model that has three nested shells and a ridge on the head.
 * layer describes the mesh that the renderer bakes. setupAnim takes the standard humanoid
 * animation and, while State.awake is false, overwrites it with one of two fixed statue poses.
 * When awake, it only damps the leg swing.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public final class StoneGuardianModel extends HumanoidModel<StoneGuardianModel.State> {
    public StoneGuardianModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeListBuilder head = CubeListBuilder.create();
        CubeListBuilder body = CubeListBuilder.create();
        CubeListBuilder right = CubeListBuilder.create();
        CubeListBuilder left = CubeListBuilder.create().mirror();
        CubeListBuilder rightLeg = CubeListBuilder.create();
        CubeListBuilder leftLeg = CubeListBuilder.create().mirror();
        // Inflation grows with each shell, so every shell sits outside the one before. The helmet
        // starts wider than the body, at 0.55 against 0.25, and both reach 1.25 at the outer
        // shell.
        float[] bodyInflation = {0.25F, 0.75F, 1.25F};
        float[] helmetInflation = {0.55F, 0.9F, 1.25F};

        for (int layer = 0; layer < 3; layer++) {
            // Each shell reads its texture 32 rows lower: 0, 32 and 64. A head box covers rows y
            // to y+16, and body and limb boxes cover 16+y to 32+y, so the three bands fill rows 0
            // to 95.
            int y = layer * 32;
            // Three nested armor shells, each with its own texture band and inflation.
            CubeDeformation bodyDeformation = new CubeDeformation(bodyInflation[layer]);
            CubeDeformation helmetDeformation = new CubeDeformation(helmetInflation[layer]);
            head.texOffs(0, y).addBox(-4F, -8F, -4F, 8, 8, 8, helmetDeformation);
            body.texOffs(16, 16 + y).addBox(-4F, 0F, -2F, 8, 12, 4, bodyDeformation);
            right.texOffs(40, 16 + y).addBox(-3F, -2F, -2F, 4, 12, 4, bodyDeformation);
            left.texOffs(40, 16 + y).addBox(-1F, -2F, -2F, 4, 12, 4, bodyDeformation);
            rightLeg.texOffs(0, 16 + y).addBox(-2F, 0F, -2F, 4, 12, 4, bodyDeformation);
            leftLeg.texOffs(0, 16 + y).addBox(-2F, 0F, -2F, 4, 12, 4, bodyDeformation);

            // Shell 1 gets no leggings boxes. Shells 0 and 2 get leggings with inflation 0.125 and
            // 1.0, textured from v=176 and v=240. The second band ends at 240+16 = 256, which is
            // exactly the texture height.
            if (layer != 1) {
                CubeDeformation leggingsDeformation = new CubeDeformation(layer == 0 ? 0.125F : 1.0F);
                body.texOffs(16, 176 + y).addBox(-4F, 0F, -2F, 8, 12, 4, leggingsDeformation);
                rightLeg.texOffs(0, 176 + y).addBox(-2F, 0F, -2F, 4, 12, 4, leggingsDeformation);
                leftLeg.texOffs(0, 176 + y).addBox(-2F, 0F, -2F, 4, 12, 4, leggingsDeformation);
            }
        }

        PartDefinition headPart = root.addOrReplaceChild("head", head, PartPose.ZERO);
        // The hat child is left empty but still created, because HumanoidModel looks up a hat part
        // under head.
        headPart.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        // A zero-width plane on the x=0 midline, spanning y -17 to -5 and z -10 to 10, forms the
        // ridge. Its texture starts at v=96, just past the three shell bands.
        headPart.addOrReplaceChild("helmet_ridge",
                CubeListBuilder.create().texOffs(0, 96).addBox(0F, -17F, -10F, 0, 12, 20), PartPose.ZERO);
        root.addOrReplaceChild("body", body, PartPose.ZERO);
        root.addOrReplaceChild("right_arm", right, PartPose.offset(-5F, 2F, 0F));
        root.addOrReplaceChild("left_arm", left, PartPose.offset(5F, 2F, 0F));
        root.addOrReplaceChild("right_leg", rightLeg, PartPose.offset(-1.9F, 12F, 0F));
        root.addOrReplaceChild("left_leg", leftLeg, PartPose.offset(1.9F, 12F, 0F));
        // The texture is 64 wide and 256 tall to hold the stacked shell and leggings bands.
        return LayerDefinition.create(mesh, 64, 256);
    }

    @Override
    public void setupAnim(State state) {
        // The base humanoid animation runs first, so the branches below act as overrides on top of
        // it.
        super.setupAnim(state);
        // While asleep, the head, body, leg and arm rotations are all set to fixed values, which
        // discards the look and walk motion from the base pose. statuePose 1 picks one arm set,
        // and any other value picks the other.
        if (!state.awake) {
            this.head.xRot = 0.12F;
            this.head.yRot = 0F;
            this.body.xRot = 0.025F;
            this.rightLeg.xRot = 0F;
            this.leftLeg.xRot = 0F;
            this.rightLeg.zRot = 0.035F;
            this.leftLeg.zRot = -0.035F;
            if (state.statuePose == 1) {
                this.rightArm.xRot = -1.05F;
                this.rightArm.yRot = -0.28F;
                this.rightArm.zRot = 0.12F;
                this.leftArm.xRot = -0.45F;
                this.leftArm.yRot = 0.3F;
                this.leftArm.zRot = -0.28F;
            } else {
                this.rightArm.xRot = -0.65F;
                this.rightArm.yRot = -0.42F;
                this.rightArm.zRot = 0.38F;
                this.leftArm.xRot = -0.8F;
                this.leftArm.yRot = 0.38F;
                this.leftArm.zRot = -0.42F;
            }
            // Returning here keeps the awake-only leg damping off the statue pose.
            return;
        }
        // While awake, the base leg swing is scaled to 70 percent. A swing of 0.5 rad becomes 0.35
        // rad.
        this.rightLeg.xRot *= 0.7F;
        this.leftLeg.xRot *= 0.7F;
    }

    /** Render state carrying whether the guardian is awake and which statue pose it holds. */
    public static final class State extends HumanoidRenderState {
        public boolean awake;
        public int statuePose;
    }
}

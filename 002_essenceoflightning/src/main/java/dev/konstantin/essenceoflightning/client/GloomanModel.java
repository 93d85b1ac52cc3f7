/*
 * Defines a humanoid model on a 64 by 32 texture and adds a head roll. createBodyLayer gives the
 * layer definition that gets baked into the root passed to the constructor. setupAnim lets the
 * standard humanoid pose run first, then overwrites the head's roll with the tilt carried in the
 * render state.
 */
package dev.konstantin.essenceoflightning.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** Glooman and Gloom Witness: placeholder humanoid boxes whose head tilts while curious. */
public final class GloomanModel extends HumanoidModel<HumanoidRenderState> {
    public GloomanModel(ModelPart root) {
        super(root);
    }

    /**
     * The boxes use the standard humanoid sizes and UV offsets. The head at (0, 0) spans 32 by 16
     * texels, the body at (16, 16) spans 24 by 16, and each limb spans 16 by 16, which fills the
     * 64 by 32 sheet.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-4F, -8F, -4F, 8F, 8F, 8F), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16)
                .addBox(-4F, 0F, -2F, 8F, 12F, 4F), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(-3F, -2F, -2F, 4F, 12F, 4F), PartPose.offset(-5F, 2F, 0F));
        // Mirroring lets the left arm, like the left leg below, reuse the right one's texels.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16).mirror()
                .addBox(-1F, -2F, -2F, 4F, 12F, 4F), PartPose.offset(5F, 2F, 0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2F, 0F, -2F, 4F, 12F, 4F), PartPose.offset(-1.9F, 12F, 0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16).mirror()
                .addBox(-2F, 0F, -2F, 4F, 12F, 4F), PartPose.offset(1.9F, 12F, 0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        // Runs first so the base pose is already set, and the roll written afterwards is not
        // overwritten by it.
        super.setupAnim(state);
        // The renderer always makes a GloomanRenderState; the tilt is a sideways roll of the head.
        if (state instanceof GloomanRenderState glooman) head.zRot = glooman.curiousTilt;
    }
}

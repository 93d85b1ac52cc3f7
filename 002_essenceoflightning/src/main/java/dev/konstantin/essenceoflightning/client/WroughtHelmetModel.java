/*
 * Builds the humanoid model used to draw the worn Wrought Helmet, in which only the head has a
 * box. forAge bakes one model for adults and one for babies the first time each is asked for, and
 * caches it. Later calls return the same instance, so each size's mesh is built at most once. The
 * baby model is the same mesh put through the vanilla baby transformer before baking.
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

/** Worn Wrought Helmet: a placeholder helm on the head, one cached model per size. */
public final class WroughtHelmetModel extends HumanoidModel<HumanoidRenderState> {
    /**
     * Null until forAge first asks for this size; after that it is set and never cleared.
     */
    private static WroughtHelmetModel adult;
    private static WroughtHelmetModel baby;

    private WroughtHelmetModel(ModelPart root) {
        super(root);
    }

    public static WroughtHelmetModel forAge(boolean isBaby) {
        if (isBaby) return baby == null ? baby = bake(true) : baby;
        return adult == null ? adult = bake(false) : adult;
    }

    private static WroughtHelmetModel bake(boolean isBaby) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Only the head carries a box, a 10-pixel helm over the 8-pixel head; the other parts exist
        // because HumanoidModel looks them up.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-5F, -10F, -5F, 10F, 10F, 10F), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        // Each of these parts is empty and draws nothing. The arm and leg offsets follow the usual
        // humanoid layout.
        root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5F, 2F, 0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5F, 2F, 0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9F, 12F, 0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9F, 12F, 0F));
        // On the 64x32 texture, the 10x10x10 helm box at offset 0,0 takes a 40x20 area, which is
        // 2×(10+10) wide and 10+10 tall.
        LayerDefinition def = LayerDefinition.create(mesh, 64, 32);
        if (isBaby) def = def.apply(HumanoidModel.BABY_TRANSFORMER);
        return new WroughtHelmetModel(def.bakeRoot());
    }
}

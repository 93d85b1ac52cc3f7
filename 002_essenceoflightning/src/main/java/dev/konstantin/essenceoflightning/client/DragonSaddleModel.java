/*
 * Builds a small saddle mesh whose pieces all hang under one BodyUpper part, so a single pose
 * moves the whole saddle. Each frame, setupAnim turns on the optional bags or rear seat from the
 * render state's saddle kind. It then evaluates the ice or fire rig with the same animation
 * inputs, takes that rig's BodyUpper transform and loads it into the saddle's BodyUpper. This way
 * the saddle follows the dragon's torso.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.FireDragonRig;
import dev.konstantin.essenceoflightning.IceDragonRig;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Saddle geometry for the fire and ice dragons. Only {@code BodyUpper} is
 * modelled; each frame it takes the {@code BodyUpper} transform from the
 * matching rig ({@link IceDragonRig} or {@link FireDragonRig}).
 */
public final class DragonSaddleModel extends EntityModel<FireDragonRenderState> {
    /**
     * Parent of every saddle piece; its pose is replaced each frame in setupAnim.
     */
    private final ModelPart body;

    public DragonSaddleModel() {
        // Bakes straight from its own layer definition, so the geometry is rebuilt for each new
        // instance.
        super(layer().bakeRoot());
        this.body = root().getChild("BodyUpper");
    }

    public static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // An empty carrier part; its zero pose is only a placeholder until setupAnim loads the rig
        // pose.
        PartDefinition upper = root.addOrReplaceChild("BodyUpper", CubeListBuilder.create(), PartPose.ZERO);
        // Seat pad: x -3.6..3.6, z 0.7..6.3, top -2.55.
        upper.addOrReplaceChild("LeatherPad", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-3.6F, -2.55F, 0.7F, 7.2F, 0.75F, 5.6F), PartPose.ZERO);
        // Pommel at the front of the seat.
        upper.addOrReplaceChild("Pommel", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-2.8F, -3.75F, 0.8F, 5.6F, 1.25F, 0.8F), PartPose.ZERO);
        // Cantle: rear panel rising behind the seat.
        upper.addOrReplaceChild("Cantle", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-3.0F, -3.4F, 5.4F, 6.0F, 0.9F, 0.85F), PartPose.ZERO);
        // Girth straps down both sides and under the body.
        upper.addOrReplaceChild("Girth", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-3.65F, -1.8F, 3.0F, 0.55F, 7.3F, 1.1F)
            .addBox(3.1F, -1.8F, 3.0F, 0.55F, 7.3F, 1.1F)
            .addBox(-3.65F, 5.15F, 3.0F, 7.3F, 0.55F, 1.1F), PartPose.ZERO);
        // Saddlebags on both flanks; shown for saddle kind 2.
        upper.addOrReplaceChild("CargoBags", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-7.0F, -1.0F, 3.0F, 3.5F, 4.5F, 5.0F)
            .addBox(3.5F, -1.0F, 3.0F, 3.5F, 4.5F, 5.0F), PartPose.ZERO);
        // Second seat behind the first; shown for saddle kind 3.
        upper.addOrReplaceChild("RearSeat", CubeListBuilder
            .create().texOffs(0, 0)
            .addBox(-3.6F, -2.55F, 9.0F, 7.2F, 0.75F, 5.6F)
            .addBox(-3.0F, -3.4F, 14.0F, 6.0F, 0.9F, 0.85F)
            .addBox(-2.8F, -3.75F, 9.1F, 5.6F, 1.25F, 0.8F), PartPose.ZERO);
        // Every cube uses texture offset (0,0) on the 32x32 sheet, so all pieces sample the same
        // texture area.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(FireDragonRenderState state) {
        super.setupAnim(state);
        // Kind 2 shows the bags and kind 3 the second seat. Any other value shows only the pad,
        // pommel, cantle and girth.
        body.getChild("CargoBags").visible = state.saddleKind == 2;
        body.getChild("RearSeat").visible = state.saddleKind == 3;
        boolean ice = state.icePet;
        if (ice) {
            // The full rig pose is computed, but only the BodyUpper entry, found by name through
            // INDEX, is used.
            IceDragonRig.Transform upper = IceDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks, state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming)[IceDragonRig.INDEX.get("BodyUpper")];
            // Y is offset by -24 model units. Rotation and scale are copied unchanged.
            body.loadPose(new PartPose(
                upper.x(), upper.y() - 24.0F, upper.z(),
                upper.rx(), upper.ry(), upper.rz(),
                upper.sx(), upper.sy(), upper.sz()));
        } else {
            FireDragonRig.Transform upper = FireDragonRig.pose(state.phase, state.phaseTicks, state.ageInTicks, state.walk, state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming)[FireDragonRig.INDEX.get("BodyUpper")];
            body.loadPose(new PartPose(
                upper.x(), upper.y() - 24.0F, upper.z(),
                upper.rx(), upper.ry(), upper.rz(),
                upper.sx(), upper.sy(), upper.sz()));
        }
    }
}

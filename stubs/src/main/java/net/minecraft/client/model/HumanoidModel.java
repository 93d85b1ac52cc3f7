// Stand-in for the game's HumanoidModel (the host is not available here): head, hat, body, arms and legs looked up by name.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.MeshTransformer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    /**
     * Half size standing on the ground: the root moves down 12 units and scales by 0.5.
     */
    public static final MeshTransformer BABY_TRANSFORMER = mesh -> mesh.transformed(pose -> new PartPose(pose.x(), pose.y() + 12.0F, pose.z(),
            pose.xRot(), pose.yRot(), pose.zRot(), pose.xScale() * 0.5F, pose.yScale() * 0.5F, pose.zScale() * 0.5F));
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    /**
     * The root needs the children head (with hat), body, right_arm, left_arm, right_leg and left_leg.
     */
    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        hat = head.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /**
     * The rest pose with the head turned by the state's head yaw and pitch, given in degrees.
     */
    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        head.yRot = (float) Math.toRadians(state.yRot);
        head.xRot = (float) Math.toRadians(state.xRot);
    }

    public enum ArmPose {
        EMPTY,
        ITEM
    }
}

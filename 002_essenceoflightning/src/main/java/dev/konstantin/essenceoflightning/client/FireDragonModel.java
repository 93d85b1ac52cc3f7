/*
 * Builds the Fire Dragon's Minecraft mesh from the shared FireDragonRig cube list and drives it
 * each frame from the rig's pose. Both layer builders and the constructor walk FireDragonRig.CUBES
 * in order and attach each cube to the part at its parent index, so parts[i], CUBES.get(i) and
 * pose[i] always describe the same bone. setupAnim first rewrites every part from the evaluated
 * pose, then applies the pet overrides on top. Pet rendering needs a model baked from
 * createCompanionLayer, because only that layer contains the PetSaddle part that setupAnim looks
 * up.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.FireDragonRig;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Fire Dragon model; evaluates the shared pose and owns the pet-only companion layer and accessories. */
public final class FireDragonModel extends EntityModel<FireDragonRenderState> {
    /** Render scale used when adopting the gameplay rig into Minecraft's renderer. */
    public static final float SCALE = 2.8333333f;
    /**
     * Parallel to FireDragonRig.CUBES by index; filled once in the constructor and rewritten in
     * place by setupAnim.
     */
    private final ModelPart[] parts = new ModelPart[FireDragonRig.CUBES.size()];

    public FireDragonModel(ModelPart root) {
        super(root);
        for (int i = 0; i < parts.length; i++) {
            FireDragonRig.Cube cube = FireDragonRig.CUBES.get(i);
            // A parent's part must already be resolved here, so CUBES has to list every parent
            // before its children; a negative parent index attaches the cube to the root.
            parts[i] = (cube.parent() < 0 ? root : parts[cube.parent()]).getChild(cube.name());
        }
    }

    /** Creates the body layer from the shared rig cubes. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition[] built = new PartDefinition[FireDragonRig.CUBES.size()];
        for (int i = 0; i < built.length; i++) {
            FireDragonRig.Cube cube = FireDragonRig.CUBES.get(i);
            FireDragonRig.Transform t = cube.transform();
            float[] dimensions = cube.dimensions();
            float[] offset = cube.offset();
            // The box is built at the rig's offset and size, with the cube's inflate as the
            // deformation, so render geometry matches the gameplay rig exactly.
            CubeListBuilder geometry = CubeListBuilder.create()
                .texOffs(cube.u(), cube.v()).mirror(cube.mirror())
                .addBox(offset[0], offset[1], offset[2], dimensions[0], dimensions[1],
                    dimensions[2], new CubeDeformation(cube.inflate()));
            PartDefinition parent = cube.parent() < 0 ? mesh.getRoot() : built[cube.parent()];
            // Only cubes attached to the root are shifted up 24 units; children keep their
            // parent-relative positions. For example, a root cube at rig y 24 lands at model y 0.
            // setupAnim applies the same shift, so the two must stay in step.
            built[i] = parent.addOrReplaceChild(cube.name(), geometry, new PartPose(
                t.x(), t.y() - (cube.parent() < 0 ? 24 : 0), t.z(),
                t.rx(), t.ry(), t.rz(), t.sx(), t.sy(), t.sz()));
        }
        // The 256 by 128 texture size must match the dragon textures, or UVs from texOffs will
        // sample the wrong area.
        return LayerDefinition.create(mesh, 256, 128);
    }

    /** Creates the pet's geometry: the body layer plus a saddle on the upper body. */
    public static LayerDefinition createCompanionLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition[] built = new PartDefinition[FireDragonRig.CUBES.size()];
        for (int i = 0; i < built.length; i++) {
            FireDragonRig.Cube cube = FireDragonRig.CUBES.get(i);
            FireDragonRig.Transform t = cube.transform();
            // Copies of the rig arrays are taken so the shared cube data is never exposed to the
            // builder.
            float[] dimensions = cube.dimensions().clone(), offset = cube.offset().clone();
            CubeListBuilder geometry = CubeListBuilder.create()
                    .texOffs(cube.u(), cube.v()).mirror(cube.mirror())
                    .addBox(offset[0], offset[1], offset[2], dimensions[0], dimensions[1],
                            dimensions[2], new CubeDeformation(cube.inflate()));
            PartDefinition parent = cube.parent() < 0 ? mesh.getRoot() : built[cube.parent()];
            built[i] = parent.addOrReplaceChild(cube.name(), geometry, new PartPose(
                t.x(), t.y() - (cube.parent() < 0 ? 24 : 0), t.z(),
                    t.rx(), t.ry(), t.rz(), t.sx(), t.sy(), t.sz()));
            }
        // The saddle hangs under BodyUpper with PartPose.ZERO, so it follows that bone's pose and
        // has no offset of its own.
        built[FireDragonRig.INDEX.get("BodyUpper")].addOrReplaceChild("PetSaddle",
                CubeListBuilder.create().texOffs(67, 47)
                        .addBox(-3.2f, -2.35f, 1f, 6.4f, 0.65f, 4f)
                        .texOffs(93, 47).addBox(-3.4f, -1.7f, 2f, 6.8f, 6f, 1f),
                PartPose.ZERO);
        return LayerDefinition.create(mesh, 256, 128);
    }

    /**
     * The name must be a rig cube name; the lookup goes through INDEX, so it returns the same part
     * as parts[index].
     */
    public ModelPart part(String name) { return parts[FireDragonRig.INDEX.get(name)]; }
    public ModelPart head() { return part("Head"); }
    public ModelPart jaw() { return part("Jaw"); }

    @Override
    public void setupAnim(FireDragonRenderState state) {
        super.setupAnim(state);
        // The pose is evaluated fresh from the render state each frame, so nothing carries over
        // between frames.
        FireDragonRig.Transform[] pose = FireDragonRig.pose(state.phase, state.phaseTicks,
                state.ageInTicks, state.walk, state.walkSpeed, state.headYaw, state.headPitch,
                    state.death, state.swimming);
        // The companion adjustment edits the pose array in place before it is copied into parts.
        if (state.pet) FireDragonRig.companionPose(pose, state.phase);
        for (int i = 0; i < parts.length; i++) {
            FireDragonRig.Transform t = pose[i];
            ModelPart part = parts[i];
            part.x = t.x();
            // This is the same 24-unit root shift used when building the layers, which keeps
            // animated positions in the same space as the baked ones.
            part.y = t.y() - (FireDragonRig.CUBES.get(i).parent() < 0 ? 24 : 0);
            part.z = t.z();
            part.xRot = t.rx();
            part.yRot = t.ry();
            part.zRot = t.rz();
            part.xScale = t.sx();
            part.yScale = t.sy();
            part.zScale = t.sz();
            // Visibility is reset from the rig every frame, which undoes any hiding done for a pet
            // on an earlier frame.
            part.visible = !FireDragonRig.CUBES.get(i).hidden();
        }
        if (state.pet) {
            // The saddle shows only when the pet is saddled. getChild needs the companion layer
            // here, since the body layer has no PetSaddle.
            part("BodyUpper").getChild("PetSaddle").visible = state.saddled;
            for (String name : new String[] {
                    "Teeth1", "Teeth2", "Teeth3", "Teeth4",
                    "HornR4", "HornR5", "HornL4", "HornL5" }) part(name).visible = false;
            // The horn scale is multiplied after the reset above, so it never compounds. For
            // example, a pose scale of 1 renders as 0.7 on every frame.
            for (String name : new String[] { "HornR", "HornL" }) {
                ModelPart part = part(name);
                part.xScale *= 0.7f; part.yScale *= 0.7f; part.zScale *= 0.7f;
            }
        }
    }
}

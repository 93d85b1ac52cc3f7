/*
 * Builds the dragon mesh from IceDragonRig's cube list and, every frame, copies the pose the rig
 * computes onto the baked parts. parts[i], CUBES.get(i) and pose[i] all refer to the same cube.
 * Each cube's parent must come earlier in the list, because the layer builders and the constructor
 * look up already-built entries by cube.parent(). There are two layers: the plain body, and a
 * companion variant that adds a saddle under BodyUpper. For pets, setupAnim also hides the teeth
 * and horn tips and shrinks the horns.
 */
package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.IceDragonRig;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Dragon model built from the cube hierarchy in IceDragonRig; each frame the rig's pose is
 * copied onto the matching parts.
 */
public final class IceDragonModel extends EntityModel<FireDragonRenderState> {
    /**
     * The renderer scales the pose stack by this factor, with X and Y negated.
     */
    public static final float SCALE = 2.8333333F;
    private final ModelPart[] parts = new ModelPart[IceDragonRig.CUBES.size()];

    public IceDragonModel(ModelPart root) {
        super(root);
        for (int i = 0; i < parts.length; i++) {
            IceDragonRig.Cube cube = IceDragonRig.CUBES.get(i);
            // Root cubes (parent < 0) hang from the model root; every other cube is found under
            // its parent's already-resolved part.
            parts[i] = (cube.parent() < 0 ? root : parts[cube.parent()]).getChild(cube.name());
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition[] definitions = new PartDefinition[IceDragonRig.CUBES.size()];
        for (int i = 0; i < definitions.length; i++) {
            IceDragonRig.Cube cube = IceDragonRig.CUBES.get(i);
            IceDragonRig.Transform transform = cube.transform();
            float[] dimensions = cube.dimensions();
            float[] offset = cube.offset();
            CubeListBuilder builder = CubeListBuilder.create()
                .texOffs(cube.u(), cube.v()).mirror(cube.mirror())
                .addBox(offset[0], offset[1], offset[2], dimensions[0], dimensions[1], dimensions[2],
                    new CubeDeformation(cube.inflate()));
            PartDefinition parent = cube.parent() < 0 ? mesh.getRoot() : definitions[cube.parent()];
            // Root cubes subtract 24 from y here and again in setupAnim, so the rest pose and the
            // animated pose agree; for example, rig y 24 becomes part y 0.
            definitions[i] = parent.addOrReplaceChild(cube.name(), builder, new PartPose(
                transform.x(),
                transform.y() - (cube.parent() < 0 ? 24 : 0),
                transform.z(), transform.rx(), transform.ry(), transform.rz(),
                transform.sx(), transform.sy(), transform.sz()));
        }
        // Texture is 256 by 128 pixels, the space that texOffs coordinates refer to.
        return LayerDefinition.create(mesh, 256, 128);
    }

    public static LayerDefinition createCompanionLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition[] definitions = new PartDefinition[IceDragonRig.CUBES.size()];
        for (int i = 0; i < definitions.length; i++) {
            IceDragonRig.Cube cube = IceDragonRig.CUBES.get(i);
            IceDragonRig.Transform transform = cube.transform();
            float[] dimensions = cube.dimensions().clone();
            float[] offset = cube.offset().clone();
            CubeListBuilder builder = CubeListBuilder.create()
                .texOffs(cube.u(), cube.v()).mirror(cube.mirror())
                .addBox(offset[0], offset[1], offset[2], dimensions[0], dimensions[1], dimensions[2],
                    new CubeDeformation(cube.inflate()));
            PartDefinition parent = cube.parent() < 0 ? mesh.getRoot() : definitions[cube.parent()];
            definitions[i] = parent.addOrReplaceChild(cube.name(), builder, new PartPose(
                transform.x(), transform.y() - (cube.parent() < 0 ? 24 : 0), transform.z(),
                transform.rx(), transform.ry(), transform.rz(), transform.sx(), transform.sy(), transform.sz()));
        }
        // The saddle has no entry in CUBES, so parts[] and the per-cube loop in setupAnim never
        // reach it; setupAnim finds it by name under BodyUpper instead.
        definitions[IceDragonRig.INDEX.get("BodyUpper")].addOrReplaceChild("PetSaddle",
            CubeListBuilder.create().texOffs(67, 47).addBox(-3.2F, -2.35F, 1.0F, 6.4F, 0.65F, 4.0F)
                .texOffs(93, 47).addBox(-3.4F, -1.7F, 2.0F, 6.8F, 6.0F, 1.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 256, 128);
    }

    public ModelPart part(String name) {
        // Resolves a cube name through IceDragonRig.INDEX to its baked part.
        return this.parts[IceDragonRig.INDEX.get(name)];
    }

    public ModelPart head() {
        return part("Head");
    }

    public ModelPart jaw() {
        return part("Jaw");
    }

    @Override
    public void setupAnim(FireDragonRenderState state) {
        super.setupAnim(state);
        // The rig turns the animation inputs into one transform per cube, indexed like CUBES; for
        // pets the array is then passed through companionPose before use.
        IceDragonRig.Transform[] pose = IceDragonRig.pose(
            state.phase, state.phaseTicks, state.ageInTicks, state.walk,
            state.walkSpeed, state.headYaw, state.headPitch, state.death, state.swimming);
        if (state.pet) IceDragonRig.companionPose(pose, state.phase);
        for (int i = 0; i < this.parts.length; i++) {
            IceDragonRig.Transform transform = pose[i];
            ModelPart part = this.parts[i];
            part.x = transform.x();
            // Same root offset as in the layer builders.
            part.y = transform.y() - (IceDragonRig.CUBES.get(i).parent() < 0 ? 24 : 0);
            part.z = transform.z();
            part.xRot = transform.rx();
            part.yRot = transform.ry();
            part.zRot = transform.rz();
            part.xScale = transform.sx();
            part.yScale = transform.sy();
            part.zScale = transform.sz();
            // Visibility is reset from the cube's hidden flag every frame, so the pet-only hiding
            // below never carries over to a later non-pet render.
            part.visible = !IceDragonRig.CUBES.get(i).hidden();
            // Prefix matching also catches any right-horn cube whose name extends HornR4 or
            // HornR5; the left horn tips are hidden below by exact name only.
            if (state.pet && (IceDragonRig.CUBES.get(i).name().startsWith("HornR4")
                || IceDragonRig.CUBES.get(i).name().startsWith("HornR5")))
                part.visible = false;
        }
        if (state.pet) {
            // PetSaddle exists only in the companion layer, so a pet state needs a model baked
            // from createCompanionLayer.
            part("BodyUpper").getChild("PetSaddle").visible = state.saddled;
            for (String name : new String[] {"Teeth1", "Teeth2", "Teeth3", "Teeth4",
                "HornR4", "HornR5", "HornL4", "HornL5"}) part(name).visible = false;
            for (String root : new String[] {"HornR", "HornL"}) {
                ModelPart part = part(root);
                // Applied after the loop has written the rig's scale, so the horn roots end at 70%
                // of it; because the loop resets the scale each frame, the shrink never compounds.
                part.xScale *= 0.7F;
                part.yScale *= 0.7F;
                part.zScale *= 0.7F;
            }
        }
    }
}

/*
 * Builds an entity model whose part tree copies WaterDragonRig's bone hierarchy and poses it each
 * frame. build creates parts from the last bone to the first, so children exist before their
 * parents, then hangs the parentless bones off an empty root. The constructor then finds each part
 * again by walking down from its parent, keeping them in rig index order. setupAnim computes the
 * rig pose, blends in the GeckoLib clip rotations, and copies every transform onto its part.
 */
package dev.konstantin.essenceoflightning.client;

import com.google.gson.JsonObject;

import dev.konstantin.essenceoflightning.IceDragonRig;
import dev.konstantin.essenceoflightning.WaterDragonRig;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** Water dragon model built from the rig's bones; one instance per render layer. */
public final class WaterDragonModel extends EntityModel<FireDragonRenderState> {
    /**
     * SKIN builds at a 256×512 texture size and EYES at 16×16. Each also passes its own name to
     * BedrockGeometry.part.
     */
    public enum Layer { SKIN, EYES }
    /**
     * Parts are indexed by rig bone index so setupAnim can copy pose[i] straight onto parts[i].
     */
    private final ModelPart[] parts = new ModelPart[WaterDragonRig.BONES.size()];

    public WaterDragonModel(Layer layer) {
        super(build(layer));
        for (int i = 0; i < parts.length; i++) {
            // parts[p] must already be filled, so every bone's parent index has to be lower than
            // its own.
            int p = WaterDragonRig.PARENTS[i];
            parts[i] = (p < 0 ? root() : parts[p]).getChild(
                    WaterDragonRig.BONES.get(i).get("name").getAsString());
        }
    }

    private static ModelPart build(Layer layer) {
        ModelPart[] parts = new ModelPart[WaterDragonRig.BONES.size()];
        LinkedHashMap<String, ModelPart> roots = new LinkedHashMap<>();
        // Iterating from the end builds higher-index children first. Only indices after i are
        // searched for children, which relies on the same parent-before-child ordering.
        for (int i = parts.length - 1; i >= 0; i--) {
            JsonObject bone = WaterDragonRig.BONES.get(i);
            LinkedHashMap<String, ModelPart> children = new LinkedHashMap<>();
            for (int c = i + 1; c < parts.length; c++)
                if (WaterDragonRig.PARENTS[c] == i)
                    children.put(WaterDragonRig.BONES.get(c).get("name").getAsString(), parts[c]);
            IceDragonRig.Transform r = WaterDragonRig.REST[i];
            parts[i] = BedrockGeometry.part(bone.getAsJsonArray("cubes"),
                    WaterDragonRig.vec(bone, "pivot"),
                    layer == Layer.SKIN ? 256 : 16, layer == Layer.SKIN ? 512 : 16,
                    layer == Layer.SKIN ? "skin" : "eyes", children,
                    new PartPose(r.x(), r.y(), r.z(), r.rx(), r.ry(), r.rz(), 1f, 1f, 1f));
            // Bones with a negative parent index hang directly off the root.
            if (WaterDragonRig.PARENTS[i] < 0)
                roots.put(bone.get("name").getAsString(), parts[i]);
        }
        return new ModelPart(List.of(), roots);
    }

    public ModelPart part(String name) {
        return parts[WaterDragonRig.INDEX.get(name)];
    }

    @Override
    public void setupAnim(FireDragonRenderState s) {
        super.setupAnim(s);
        // The clip rotations are added to the computed pose before anything is written, so they
        // show up in the same frame.
        IceDragonRig.Transform[] pose = WaterDragonRig.pose(
                s.phase, s.phaseTicks, s.ageInTicks, s.walk, s.walkSpeed,
                s.headYaw, s.headPitch, s.death, s.waterSwim, s.waterBodyPitch);
        WaterDragonGeckoAnimations.apply(s, pose);
        for (int i = 0; i < parts.length; i++) {
            IceDragonRig.Transform p = pose[i];
            ModelPart part = parts[i];
            // Position, rotation and scale are all overwritten every frame, so nothing carries
            // over from the previous pose.
            part.x = p.x(); part.y = p.y(); part.z = p.z();
            part.xRot = p.rx(); part.yRot = p.ry(); part.zRot = p.rz();
            part.xScale = p.sx(); part.yScale = p.sy(); part.zScale = p.sz();
        }
    }
}

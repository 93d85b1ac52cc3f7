// Stand-in for the game's PartDefinition (the host is not available here): a part's boxes, pose and named children before baking.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /**
     * Adds the named child, replacing one of the same name, and returns it.
     */
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        children.put(name, child);
        return child;
    }

    /**
     * The same part with its own pose changed; the children stay as they are.
     */
    PartDefinition withPose(UnaryOperator<PartPose> change) {
        PartDefinition copy = new PartDefinition(cubes, change.apply(pose));
        copy.children.putAll(children);
        return copy;
    }

    /**
     * The part and its children as model parts, each starting in its pose, which is also its initial pose.
     */
    ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes.bake(textureWidth, textureHeight), parts);
        part.setInitialPose(pose);
        part.loadPose(pose);
        return part;
    }
}

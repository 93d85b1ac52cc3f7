// Stand-in for the game's MeshDefinition (the host is not available here): the root of a part tree before baking.
package net.minecraft.client.model.geom.builders;

import java.util.function.UnaryOperator;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root;

    public MeshDefinition() {
        this(new PartDefinition(CubeListBuilder.create(), PartPose.ZERO));
    }

    private MeshDefinition(PartDefinition root) {
        this.root = root;
    }

    public PartDefinition getRoot() {
        return root;
    }

    /**
     * A mesh with the same parts whose root pose is changed by the given function.
     */
    public MeshDefinition transformed(UnaryOperator<PartPose> change) {
        return new MeshDefinition(root.withPose(change));
    }
}

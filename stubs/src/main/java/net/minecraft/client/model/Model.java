// Stand-in for the game's Model (the host is not available here): a root part and all parts below it; nothing is drawn.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    private final ModelPart root;
    private final List<ModelPart> parts;

    protected Model(ModelPart root) {
        this.root = root;
        this.parts = root.getAllParts();
    }

    public final ModelPart root() {
        return root;
    }

    /**
     * Starts from the rest pose: every part below the root returns to its initial pose. The root keeps
     * the pose its owner gave it.
     */
    public void setupAnim(S state) {
        for (ModelPart part : parts)
            if (part != root) part.resetPose();
    }

    public RenderType renderType(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }
}

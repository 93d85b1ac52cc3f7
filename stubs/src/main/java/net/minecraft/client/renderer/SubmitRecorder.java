// Stand-in for the game's collector of submitted draws (the host is not available here): keeps the models submitted and draws custom geometry at once.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexRecorder;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * Keeps only each submitted model, ignoring its state, pose and light, and renders custom geometry
 * at once into geometry, unlike the game, which draws both later.
 */
public class SubmitRecorder implements SubmitNodeCollector {
    public final List<Model<?>> models = new ArrayList<>();
    public final VertexRecorder geometry = new VertexRecorder();

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture, int lightCoords, int overlayCoords, int outlineColor) {
        models.add(model);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
            int outlineColor) {
        models.add(model);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, int tint,
            Object sprite, int outlineColor) {
        models.add(model);
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last(), geometry);
    }
}

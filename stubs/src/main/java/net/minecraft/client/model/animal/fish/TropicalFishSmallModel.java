// Stand-in for the game's TropicalFishSmallModel (the host is not available here): the small tropical fish; its parts are art and not looked up.
package net.minecraft.client.model.animal.fish;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.TropicalFishRenderState;

public class TropicalFishSmallModel extends EntityModel<TropicalFishRenderState> {
    public TropicalFishSmallModel(ModelPart root) {
        super(root);
    }
}

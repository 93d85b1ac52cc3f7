// Stand-in for the game's CubeListBuilder (the host is not available here): collects the boxes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

/**
 * Each box keeps the texture offset and mirror flag current when it is added; bake turns every box
 * into a cube with all six faces shown, whatever the box.
 */
public class CubeListBuilder {
    private static final CubeDeformation NO_GROWTH = new CubeDeformation(0.0F);
    private final List<Box> boxes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /**
     * The texture offset of the boxes added after this call.
     */
    public CubeListBuilder texOffs(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    /**
     * Whether the boxes added after this call have their texture mirrored.
     */
    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, NO_GROWTH);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        boxes.add(new Box(texU, texV, x, y, z, width, height, depth, deformation, mirror));
        return this;
    }

    List<ModelPart.Cube> bake(int textureWidth, int textureHeight) {
        List<ModelPart.Cube> cubes = new ArrayList<>();
        for (Box box : boxes)
            cubes.add(new ModelPart.Cube(box.texU, box.texV, box.x, box.y, box.z, box.width, box.height, box.depth, box.deformation.growX,
                    box.deformation.growY, box.deformation.growZ, box.mirror, textureWidth, textureHeight, EnumSet.allOf(Direction.class)));
        return cubes;
    }

    private record Box(int texU, int texV, float x, float y, float z, float width, float height, float depth, CubeDeformation deformation, boolean mirror) {
    }
}

// Stand-in for GeckoLib's GeoBone (GeckoLib is not available here): a bone of a baked GeckoLib model; nothing is drawn.
package com.geckolib.cache.model;

import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final GeoBone[] children;
    private final GeoLocator[] locators;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final float rotX;
    private final float rotY;
    private final float rotZ;

    /**
     * The parent is null for a root bone; the rotation is in radians.
     */
    public GeoBone(GeoBone parent, String name, GeoBone[] children, GeoLocator[] locators, float pivotX, float pivotY, float pivotZ, float rotX,
            float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.children = children;
        this.locators = locators;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    public <R extends GeoRenderState> void render(RenderPassInfo<R> info, PoseStack poseStack, VertexConsumer buffer, int packedLight,
            int packedOverlay, int color) {
    }
}

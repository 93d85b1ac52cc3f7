// Stand-in for GeckoLib's GeoModel (GeckoLib is not available here): names an animatable's model, texture and animation resources.
package com.geckolib.model;

import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public abstract class GeoModel<T> {
    public abstract Identifier getModelResource(GeoRenderState state);

    public abstract Identifier getTextureResource(GeoRenderState state);

    public abstract Identifier getAnimationResource(T animatable);
}

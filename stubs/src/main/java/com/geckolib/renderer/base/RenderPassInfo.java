// Stand-in for GeckoLib's RenderPassInfo (GeckoLib is not available here): one render pass of a GeckoLib model; only passed along.
package com.geckolib.renderer.base;

public class RenderPassInfo<R extends GeoRenderState> {
}

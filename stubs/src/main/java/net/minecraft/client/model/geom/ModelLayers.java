// Stand-in for the game's ModelLayers (the host is not available here): only the game's layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation SKELETON = new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "skeleton"), "main");
    public static final ModelLayerLocation TROPICAL_FISH_SMALL = new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "tropical_fish_small"), "main");

    private ModelLayers() {
    }
}

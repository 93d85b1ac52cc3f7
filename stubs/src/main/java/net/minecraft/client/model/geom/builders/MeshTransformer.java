// Stand-in for the game's MeshTransformer (the host is not available here): turns one mesh into another before baking.
package net.minecraft.client.model.geom.builders;

@FunctionalInterface
public interface MeshTransformer {
    MeshDefinition apply(MeshDefinition mesh);
}

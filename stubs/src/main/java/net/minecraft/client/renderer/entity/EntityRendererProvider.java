// Stand-in for the game's EntityRendererProvider (the host is not available here): creates a renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        /**
         * The layer definitions by location: the game's own layers that the mod bakes, with blank
         * placeholder parts, and whatever the layer-definition registration adds.
         */
        private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

        static {
            LAYERS.put(ModelLayers.TROPICAL_FISH_SMALL, () -> LayerDefinition.create(new MeshDefinition(), 32, 32));
            LAYERS.put(ModelLayers.SKELETON, () -> {
                MeshDefinition mesh = new MeshDefinition();
                PartDefinition root = mesh.getRoot();
                root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO).addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
                root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
                root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5.0F, 2.0F, 0.0F));
                root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 2.0F, 0.0F));
                root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-2.0F, 12.0F, 0.0F));
                root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(2.0F, 12.0F, 0.0F));
                return LayerDefinition.create(mesh, 64, 32);
            });
        }

        private final ItemModelResolver itemModelResolver = new ItemModelResolver();
        private final BlockModelResolver blockModelResolver = new BlockModelResolver();

        /**
         * Registers (or replaces) the definition that bakeLayer uses for the location.
         */
        public static void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            LAYERS.put(location, definition);
        }

        /**
         * A new part tree from the layer definition registered for the location; an unregistered
         * location fails with an exception.
         */
        public ModelPart bakeLayer(ModelLayerLocation location) {
            Supplier<LayerDefinition> definition = LAYERS.get(location);
            if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
            return definition.get().bakeRoot();
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }

        public BlockModelResolver getBlockModelResolver() {
            return blockModelResolver;
        }
    }
}

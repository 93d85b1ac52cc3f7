/*
 * Renders an egg entity as a single baked box, with the texture fixed once per renderer instance.
 * Each frame, extractRenderState copies the egg's heated flag into a State. submit flips the pose
 * stack and hands the model, state and texture to the collector. The model's setupAnim reads the
 * same flag to rock the box about its base.
 */
package dev.konstantin.essenceoflightning.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.konstantin.essenceoflightning.FireDragonEgg;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Draws the dragon eggs (fire, ice and earth share the model, each with its own texture); an egg
 * rocks while its incubation conditions hold.
 */
public final class FireDragonEggRenderer extends EntityRenderer<FireDragonEgg, FireDragonEggRenderer.State> {
    /**
     * The layer the Model is baked from in the constructor. bakeLayer needs a definition
     * registered under this key, built by Model.layer(), before any renderer is created.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("essenceoflightning", "fire_dragon_egg"), "main");
    private static final Identifier FIRE = Identifier.fromNamespaceAndPath(
            "essenceoflightning", "textures/entity/fire_dragon_egg.png");
    private static final Identifier ICE = Identifier.fromNamespaceAndPath(
            "essenceoflightning", "textures/entity/ice_dragon_egg.png");
    private final Model model;
    private final Identifier texture;

    public FireDragonEggRenderer(EntityRendererProvider.Context context) {
        this(context, FIRE);
    }

    /**
     * True picks the ICE texture and false picks FIRE; any other texture goes through the
     * Identifier constructor below.
     */
    public FireDragonEggRenderer(EntityRendererProvider.Context context, boolean ice) {
        this(context, ice ? ICE : FIRE);
    }

    public FireDragonEggRenderer(EntityRendererProvider.Context context, Identifier texture) {
        super(context);
        // Each renderer bakes its own Model, so renderers with different textures never share part
        // rotations.
        this.model = new Model(context.bakeLayer(LAYER));
        this.texture = texture;
        this.shadowRadius = 0.35F;
    }

    /** Whether the egg is incubating this tick. */
    public static final class State extends EntityRenderState {
        public boolean heated;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(FireDragonEgg egg, State state, float partialTick) {
        super.extractRenderState(egg, state, partialTick);
        // Copied each frame because submit and setupAnim see only the State, never the entity.
        state.heated = egg.heated();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // Model space points down; flipping it stands the egg on the entity's feet.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        collector.submitModel(model, state, poseStack, texture, state.lightCoords, OverlayTexture.NO_OVERLAY,
                state.outlineColor);
        poseStack.popPose();
        // Called after popPose so the base renderer works with the unflipped pose, not the egg's
        // upside-down one.
        super.submit(state, poseStack, collector, camera);
    }

    /** A placeholder egg: one box pivoting on its base. */
    public static final class Model extends EntityModel<State> {
        private final ModelPart egg;

        public Model(ModelPart root) {
            super(root);
            egg = root.getChild("egg");
        }

        /** 10 by 20 pixels, just inside the 0.75 by 1.3 block hitbox. */
        public static LayerDefinition layer() {
            MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("egg",
                    CubeListBuilder.create().texOffs(0, 0).addBox(-5F, -20F, -5F, 10F, 20F, 10F), PartPose.ZERO);
            // The 10 by 20 by 10 box unwraps to 40 by 30 texels: 2 × (10 + 10) wide and 10 + 20
            // high. From offset (0, 0) it fits inside the 64 by 32 sheet.
            return LayerDefinition.create(mesh, 64, 32);
        }

        @Override
        public void setupAnim(State state) {
            super.setupAnim(state);
            // About 0.06 radians either way, once every 12.6 ticks.
            if (state.heated) egg.zRot = (float) Math.sin(state.ageInTicks * 0.5F) * 0.06F;
        }
    }
}

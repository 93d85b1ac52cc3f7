/*
 * Runs GeckoLib's animation controllers for a WaterDragon outside GeckoLib's renderer and turns
 * the resulting bone rotations into per-bone rotation deltas for the dragon rig. extract builds a
 * Frame render state, lets GeckoLib extract controller states for the entity through MODEL, and
 * stores evaluate's per-bone angles on the render state. apply later adds those angles, scaled per
 * bone, to a keyframe pose from WaterDragonRig. The render state is the only link between the two
 * calls, so extract must run before apply for the clips to show.
 */
package dev.konstantin.essenceoflightning.client;

import com.geckolib.animation.AnimationProcessor;
import com.geckolib.animation.state.BoneSnapshot;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.cache.model.GeoLocator;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.konstantin.essenceoflightning.IceDragonRig;
import dev.konstantin.essenceoflightning.WaterDragon;
import dev.konstantin.essenceoflightning.WaterDragonRig;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * GeckoLib playback for Water Dragon clips. GeckoLib owns parsing,
 * controller transitions, and bone snapshots; this class binds the results
 * to the rig and weights them per bone.
 */
public final class WaterDragonGeckoAnimations {
    /**
     * Every resource here lives under the "essenceoflightning" namespace.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("essenceoflightning", path);
    }

    /**
     * The model and animation resources share the path "water_dragon". extract passes this model
     * to GeckoLib when pulling controller states.
     */
    public static final GeoModel<WaterDragon> MODEL = new GeoModel<>() {
        @Override
        public Identifier getModelResource(GeoRenderState state) {
            return id("water_dragon");
        }

        @Override
        public Identifier getTextureResource(GeoRenderState state) {
            return id("textures/entity/water_dragon.png");
        }

        @Override
        public Identifier getAnimationResource(WaterDragon animatable) {
            return id("water_dragon");
        }
    };

    /**
     * Minimal GeckoLib render state. Its data map compares ticket keys by reference, so lookups
     * must use the same DataTickets constants that were stored.
     */
    public static final class Frame implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new IdentityHashMap<>();
        private final float partial;

        public Frame(float partial, double ageInTicks) {
            this.partial = partial;
            // Tick and partial tick are stored at construction, and extract adds the rest of the
            // data afterwards.
            addGeckolibData(DataTickets.TICK, ageInTicks);
            addGeckolibData(DataTickets.PARTIAL_TICK, partial);
        }

        @Override
        public float getPartialTick() {
            return partial;
        }

        @Override
        public Map<DataTicket<?>, Object> getDataMap() {
            return data;
        }
    }

    /** GeckoLib's snapshot sink needs a dummy bone; values are read out of the result map. */
    private static final class AnimationBone extends GeoBone {
        AnimationBone(String name) {
            // The bone has no parent, children or locators and zero pivot and rotation values. Its
            // empty render override means it never draws; it only anchors a snapshot.
            super(null, name, new GeoBone[0], new GeoLocator[0], 0, 0, 0, 0, 0, 0);
        }
        @Override
        public <R extends GeoRenderState> void render(RenderPassInfo<R> info, PoseStack poseStack,
                VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        }
    }

    /** Per-bone rotation deltas by rig index; null for bones without animation. */
    public static float[][] evaluate(ControllerState[] states) {
        HashMap<String, BoneSnapshot> result = new HashMap<>();
        // Only names present in the rig index get a snapshot, and any other bone GeckoLib asks for
        // gets an empty result. Each snapshot is created once per name and shared, so every
        // controller writes into the same one.
        BoneSnapshots snapshots = name -> WaterDragonRig.INDEX.containsKey(name)
                ? Optional.of(result.computeIfAbsent(name, n -> BoneSnapshot.create(new AnimationBone(n))))
                : Optional.empty();
        for (ControllerState state : states) {
            AnimationProcessor.createBoneSnapshots(state, snapshots); // merges all layers
        }
        // One slot per rig bone. Bones that no controller touched stay null, and apply skips them.
        float[][] angles = new float[WaterDragonRig.BONES.size()][];
        for (var entry : result.entrySet()) {
            BoneSnapshot s = entry.getValue();
            // Y and Z are negated into the rig's rotation convention.
            angles[WaterDragonRig.INDEX.get(entry.getKey())] =
                    new float[] {s.getRotX(), -s.getRotY(), -s.getRotZ()};
        }
        return angles;
    }

    public static void extract(WaterDragon entity, FireDragonRenderState state, float partial) {
        Frame frame = new Frame(partial, state.ageInTicks);
        frame.addGeckolibData(DataTickets.ANIMATABLE_MANAGER,
                entity.getAnimatableInstanceCache().getManagerForId(entity.getId()));
        // A squared velocity above 0.002 means a speed over about 0.045 blocks per tick counts as
        // moving.
        frame.addGeckolibData(DataTickets.IS_MOVING,
                entity.getDeltaMovement().lengthSqr() > 0.002D);
        AnimationProcessor.extractControllerStates(entity, frame, MODEL);
        ControllerState[] states = frame.getGeckolibData(DataTickets.ANIMATION_CONTROLLER_STATES);
        // With no controller states the field is cleared, and apply then leaves the pose
        // unchanged.
        state.waterAnimation = states == null || states.length == 0 ? null : evaluate(states);
    }

    public static void apply(FireDragonRenderState state, IceDragonRig.Transform[] keyframePose) {
        if (state.waterAnimation == null || state.death > 0f) return; // no clip blending while dying
        for (int i = 0; i < keyframePose.length; i++) {
            float[] a = state.waterAnimation[i];
            if (a == null) continue; // bone without animation
            String bone = WaterDragonRig.BONES.get(i).get("name").getAsString();
            IceDragonRig.Transform p = keyframePose[i];
            // Wing deltas fade out as waterSwim rises: at 0 they use 0.14, and at 1 they vanish.
            // The jaw takes the clip rotation in full, and every other bone takes 0.18, so a clip
            // rotX of 1.0 on a neck bone adds 0.18 rad.
            float scale = bone.startsWith("wing") ? 0.14f * (1f - state.waterSwim)
                    : bone.equals("jaw") ? 1f : 0.18f;
            // Translation stays zero; only rotation is added to the keyframe transform.
            keyframePose[i] = p.add(0f, 0f, 0f, a[0] * scale, a[1] * scale, a[2] * scale);
        }
    }

    private WaterDragonGeckoAnimations() {}
}

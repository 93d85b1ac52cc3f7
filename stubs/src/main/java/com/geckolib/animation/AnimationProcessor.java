// Stand-in for GeckoLib's AnimationProcessor (GeckoLib is not available here): runs the controllers; keyframes are not evaluated.
package com.geckolib.animation;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.BoneSnapshots;
import com.geckolib.renderer.base.GeoRenderState;

public final class AnimationProcessor {
    private AnimationProcessor() {
    }

    /**
     * Runs each controller of the manager in the render state and stores what each then plays as
     * the render state's controller states; without a manager nothing is stored.
     */
    public static <T extends GeoEntity> void extractControllerStates(T animatable, GeoRenderState renderState, GeoModel<T> model) {
        AnimatableManager<?> manager = renderState.getGeckolibData(DataTickets.ANIMATABLE_MANAGER);
        if (manager == null) return;
        ControllerState[] states = manager.getAnimationControllers().values().stream().map(controller -> controller.extract(animatable))
                .toArray(ControllerState[]::new);
        renderState.addGeckolibData(DataTickets.ANIMATION_CONTROLLER_STATES, states);
    }

    /**
     * Would write the keyframes of the controller's animation into the bones' snapshots; the
     * animation files are not loaded here, so no snapshot changes.
     */
    public static void createBoneSnapshots(ControllerState state, BoneSnapshots snapshots) {
    }
}

// Stand-in for GeckoLib's AnimationController (GeckoLib is not available here): a named layer of animation whose handler picks what plays.
package com.geckolib.animation;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animation.state.ControllerState;

public class AnimationController<T extends GeoEntity> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    /**
     * The transition ticks would blend from one animation into the next; nothing is blended here.
     */
    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    /**
     * Asks the handler what to play for this frame and returns what this controller then plays.
     */
    @SuppressWarnings("unchecked")
    ControllerState extract(GeoEntity animatable) {
        handler.handle(new AnimationTest<>(this, (T) animatable));
        return new ControllerState(name, currentAnimation);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<T extends GeoEntity> {
        /**
         * This handler returns nothing, unlike GeckoLib's, which returns a PlayState that can stop
         * the controller.
         */
        void handle(AnimationTest<T> test);
    }

    /**
     * What a handler sees: the animatable being animated.
     */
    public static final class AnimationTest<T extends GeoEntity> {
        private final AnimationController<T> controller;
        private final T animatable;

        AnimationTest(AnimationController<T> controller, T animatable) {
            this.controller = controller;
            this.animatable = animatable;
        }

        public T animatable() {
            return animatable;
        }

        /**
         * Sets what the controller plays and keeps it playing.
         */
        public void setAndContinue(RawAnimation animation) {
            controller.currentAnimation = animation;
        }
    }
}

// Stand-in for GeckoLib's AnimatableManager (GeckoLib is not available here): the animation controllers of one animatable instance.
package com.geckolib.animatable.manager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animation.AnimationController;

public class AnimatableManager<T extends GeoEntity> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(T animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    /**
     * The controllers by name, in the order they were added.
     */
    public Map<String, AnimationController<?>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> controllers;

        ControllerRegistrar(Map<String, AnimationController<?>> controllers) {
            this.controllers = controllers;
        }

        public <A extends GeoEntity> ControllerRegistrar add(AnimationController<A> controller) {
            if (controllers.putIfAbsent(controller.getName(), controller) != null)
                throw new IllegalArgumentException("Duplicate animation controller " + controller.getName());
            return this;
        }
    }
}

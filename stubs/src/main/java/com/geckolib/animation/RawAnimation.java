// Stand-in for GeckoLib's RawAnimation (GeckoLib is not available here): the named animations to play, in order.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<String> loops = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    /**
     * Adds an animation that then plays in a loop.
     */
    public RawAnimation thenLoop(String animationName) {
        loops.add(animationName);
        return this;
    }

    @Override
    public String toString() {
        return String.join(" > ", loops);
    }
}

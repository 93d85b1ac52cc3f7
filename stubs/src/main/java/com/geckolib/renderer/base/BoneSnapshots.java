// Stand-in for GeckoLib's BoneSnapshots (GeckoLib is not available here): where animation results are written per bone.
package com.geckolib.renderer.base;

import java.util.Optional;

import com.geckolib.animation.state.BoneSnapshot;

@FunctionalInterface
public interface BoneSnapshots {
    /**
     * The snapshot of the named bone, or empty when that bone takes no animation.
     */
    Optional<BoneSnapshot> get(String boneName);
}

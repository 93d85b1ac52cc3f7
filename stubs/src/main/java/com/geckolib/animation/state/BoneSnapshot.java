// Stand-in for GeckoLib's BoneSnapshot (GeckoLib is not available here): the rotation animation gives one bone, in radians.
package com.geckolib.animation.state;

import com.geckolib.cache.model.GeoBone;

public class BoneSnapshot {
    private final GeoBone bone;
    private float rotX;
    private float rotY;
    private float rotZ;

    private BoneSnapshot(GeoBone bone) {
        this.bone = bone;
    }

    /**
     * A snapshot of the bone with no rotation yet.
     */
    public static BoneSnapshot create(GeoBone bone) {
        return new BoneSnapshot(bone);
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }
}

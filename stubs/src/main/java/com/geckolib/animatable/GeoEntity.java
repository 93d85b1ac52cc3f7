// Stand-in for GeckoLib's GeoEntity (GeckoLib is not available here): an entity animated by GeckoLib controllers.
package com.geckolib.animatable;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;

public interface GeoEntity {
    AnimatableInstanceCache getAnimatableInstanceCache();

    /**
     * Called once for each new animation manager of this animatable.
     */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);
}

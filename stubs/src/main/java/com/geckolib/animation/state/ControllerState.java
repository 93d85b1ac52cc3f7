// Stand-in for GeckoLib's ControllerState (GeckoLib is not available here): what one controller plays in one frame.
package com.geckolib.animation.state;

import com.geckolib.animation.RawAnimation;

/**
 * The animation is null when the controller's handler set none.
 */
public record ControllerState(String controllerName, RawAnimation animation) {
}

// Stand-in for GeckoLib's DataTickets (GeckoLib is not available here): only the tickets the mod names.
package com.geckolib.constant;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.state.ControllerState;
import com.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    public static final DataTicket<Double> TICK = new DataTicket<>("tick");
    public static final DataTicket<Float> PARTIAL_TICK = new DataTicket<>("partial_tick");
    public static final DataTicket<AnimatableManager<?>> ANIMATABLE_MANAGER = new DataTicket<>("animatable_manager");
    public static final DataTicket<Boolean> IS_MOVING = new DataTicket<>("is_moving");
    public static final DataTicket<ControllerState[]> ANIMATION_CONTROLLER_STATES = new DataTicket<>("animation_controller_states");

    private DataTickets() {
    }
}

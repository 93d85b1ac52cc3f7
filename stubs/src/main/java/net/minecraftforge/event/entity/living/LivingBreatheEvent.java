// Stand-in for the loader's living-breathe event (the host is not available here): whether an entity breathes this tick and how its air changes.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class LivingBreatheEvent {
    public static final EventBus<LivingBreatheEvent> BUS = EventBus.create(LivingBreatheEvent.class);
    private final LivingEntity entity;
    private boolean canBreathe;
    private boolean canRefillAir;
    private int consumeAirAmount;
    private int refillAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount) {
        this.entity = entity;
        this.canBreathe = canBreathe;
        this.canRefillAir = canBreathe;
        this.consumeAirAmount = consumeAirAmount;
        this.refillAirAmount = refillAirAmount;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public boolean canBreathe() {
        return canBreathe;
    }

    public void setCanBreathe(boolean canBreathe) {
        this.canBreathe = canBreathe;
    }

    public boolean canRefillAir() {
        return canRefillAir;
    }

    public void setCanRefillAir(boolean canRefillAir) {
        this.canRefillAir = canRefillAir;
    }

    public int getConsumeAirAmount() {
        return consumeAirAmount;
    }

    public void setConsumeAirAmount(int consumeAirAmount) {
        this.consumeAirAmount = consumeAirAmount;
    }

    public int getRefillAirAmount() {
        return refillAirAmount;
    }

    public void setRefillAirAmount(int refillAirAmount) {
        this.refillAirAmount = refillAirAmount;
    }
}

// Stand-in for the loader's living-drops event (the host is not available here): the item entities a dead entity is about to drop, which listeners may change.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class LivingDropsEvent {
    public static final EventBus<LivingDropsEvent> BUS = EventBus.create(LivingDropsEvent.class);
    private final LivingEntity entity;
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops) {
        this.entity = entity;
        this.drops = drops;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /**
     * The drops themselves, not a copy: what a listener adds or removes is what drops.
     */
    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}

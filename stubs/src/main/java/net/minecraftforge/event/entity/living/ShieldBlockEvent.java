// Stand-in for the loader's shield-block event (the host is not available here): fired when an entity blocks damage with a shield.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ShieldBlockEvent {
    public static final EventBus<ShieldBlockEvent> BUS = EventBus.create(ShieldBlockEvent.class);
    private final LivingEntity entity;
    private final DamageSource damageSource;
    private final ItemStack blockedWith;
    /**
     * Fixed here with no setter, unlike Forge, where a listener can change how much damage the
     * shield blocks.
     */
    private final float blockedDamage;

    public ShieldBlockEvent(LivingEntity entity, DamageSource damageSource, ItemStack blockedWith, float blockedDamage) {
        this.entity = entity;
        this.damageSource = damageSource;
        this.blockedWith = blockedWith;
        this.blockedDamage = blockedDamage;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public ItemStack getBlockedWith() {
        return blockedWith;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }
}

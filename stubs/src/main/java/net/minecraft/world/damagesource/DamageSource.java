// Stand-in for the game's DamageSource (the host is not available here): the type of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity) {
        this.type = type;
        this.directEntity = directEntity;
    }

    public boolean is(ResourceKey<DamageType> type) {
        return this.type.equals(type);
    }

    public Entity getDirectEntity() {
        return directEntity;
    }
}

// Stand-in for the game's DamageSource (the host is not available here): the type of damage, what dealt it and who is behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public boolean is(ResourceKey<DamageType> type) {
        return this.type.value().id().equals(type);
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.contains(type.value());
    }

    /**
     * What hit: the attacker itself, or its projectile.
     */
    public Entity getDirectEntity() {
        return directEntity;
    }

    /**
     * Who is behind the damage: the attacker, or the owner of the projectile.
     */
    public Entity getEntity() {
        return causingEntity;
    }

    /**
     * No position of its own is kept here, unlike the game, where a source can carry a fixed
     * position.
     */
    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }

    public ItemStack getWeaponItem() {
        return directEntity != null ? directEntity.getWeaponItem() : null;
    }
}

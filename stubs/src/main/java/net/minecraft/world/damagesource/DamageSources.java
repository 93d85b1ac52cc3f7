// Stand-in for the game's DamageSources (the host is not available here): makes the damage sources the mod uses, and lightning's.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Damage types are created on first request and kept in a static map, and only the tag memberships
 * added below exist. The game instead reads its damage types from the registry and its tags from
 * data.
 */
public class DamageSources {
    private static final Map<ResourceKey<DamageType>, Holder<DamageType>> TYPES = new HashMap<>();

    static {
        DamageTypeTags.IS_FIRE.add(type(DamageTypes.IN_FIRE).value());
        DamageTypeTags.IS_FIRE.add(type(DamageTypes.FIREBALL).value());
        DamageTypeTags.IS_PROJECTILE.add(type(DamageTypes.FIREBALL).value());
        DamageTypeTags.IS_PROJECTILE.add(type(DamageTypes.MOB_PROJECTILE).value());
    }

    private static Holder<DamageType> type(ResourceKey<DamageType> key) {
        return TYPES.computeIfAbsent(key, id -> new Holder.Direct<>(new DamageType(id)));
    }

    /**
     * A source of the given type, dealt and caused by the entity (null for none).
     */
    public DamageSource source(ResourceKey<DamageType> type, Entity entity) {
        return new DamageSource(type(type), entity);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(type(DamageTypes.PLAYER_ATTACK), player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(type(DamageTypes.MOB_ATTACK), mob);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) {
        return new DamageSource(type(DamageTypes.MOB_PROJECTILE), projectile, thrower);
    }

    public DamageSource fireball(Entity fireball, Entity thrower) {
        return new DamageSource(type(DamageTypes.FIREBALL), fireball, thrower);
    }

    public DamageSource indirectMagic(Entity cause, Entity thrower) {
        return new DamageSource(type(DamageTypes.INDIRECT_MAGIC), cause, thrower);
    }

    public DamageSource inFire() {
        return new DamageSource(type(DamageTypes.IN_FIRE), null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource(type(DamageTypes.LIGHTNING_BOLT), null);
    }

    public DamageSource magic() {
        return new DamageSource(type(DamageTypes.MAGIC), null);
    }
}

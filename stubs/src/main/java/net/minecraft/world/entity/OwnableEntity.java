// Stand-in for the game's OwnableEntity (the host is not available here): an entity that may have an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}

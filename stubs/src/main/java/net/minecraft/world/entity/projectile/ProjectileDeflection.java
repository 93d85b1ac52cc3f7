// Stand-in for the game's ProjectileDeflection (the host is not available here): how an entity turns away a projectile that hits it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, deflector) -> {
    };
    ProjectileDeflection REVERSE = (projectile, deflector) -> projectile.setDeltaMovement(projectile.getDeltaMovement().scale(-1.0));

    void deflect(Projectile projectile, Entity deflector);
}

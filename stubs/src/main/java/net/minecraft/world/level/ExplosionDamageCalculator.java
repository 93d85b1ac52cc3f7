// Stand-in for the game's ExplosionDamageCalculator (the host is not available here): which entities an explosion hurts.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class ExplosionDamageCalculator {
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }
}

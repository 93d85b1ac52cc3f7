/*
 * Builds fire-breath damage that uses the in-fire damage type but names the dragon as its
 * responsible entity.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class DragonDamage {
    private DragonDamage() {
    }

    public static DamageSource fireBreath(Entity dragon) {
        return new DamageSource(dragon.damageSources().inFire().typeHolder(), dragon);
    }
}

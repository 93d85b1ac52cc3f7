/*
 * Tracks a freeze on living entities as a game-time deadline stored in each entity's persistent
 * data. On the server an entity counts as frozen while that deadline is still ahead; on the client
 * the answer comes from the replaceable clientLock predicate instead.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class StaffFreeze {
    /**
     * Client-side lookup by entity UUID; the default answers false for every entity.
     */
    public static Predicate<UUID> clientLock = id -> false;
    public static final String UNTIL = "magictools_staff_frozen_until";
    private StaffFreeze() {}

    public static boolean frozen(Entity entity) {
        if (!(entity instanceof LivingEntity) || !entity.isAlive()) return false;
        if (entity.level().isClientSide()) return clientLock.test(entity.getUUID());
        return entity.getPersistentData().getLongOr(UNTIL, 0L) > entity.level().getGameTime();
    }

    public static void freeze(LivingEntity entity, int ticks) {
        // A freeze can only be extended: if 1100 is stored, the time is 1000 and ticks is 50, next
        // stays 1100.
        long next = Math.max(entity.getPersistentData().getLongOr(UNTIL, 0L), entity.level().getGameTime() + ticks);
        entity.getPersistentData().putLong(UNTIL, next);
        entity.setDeltaMovement(Vec3.ZERO);
        if (entity instanceof Mob mob) mob.getNavigation().stop();
        // The visual duration is the remaining time, capped at 224 ticks; in the example above it
        // is 100.
        FrostVisuals.freeze(entity, (int) Math.min(224L, next - entity.level().getGameTime()), true);
    }
}

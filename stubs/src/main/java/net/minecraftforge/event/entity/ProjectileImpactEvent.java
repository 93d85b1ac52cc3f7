// Stand-in for the loader's projectile-impact event (the host is not available here): fired when a projectile hits a block or an entity.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ProjectileImpactEvent {
    public static final EventBus<ProjectileImpactEvent> BUS = EventBus.create(ProjectileImpactEvent.class);
    private final Projectile projectile;
    private final HitResult rayTraceResult;
    /**
     * Always DEFAULT here; Forge lets listeners set other results.
     */
    private final ImpactResult impactResult = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult rayTraceResult) {
        this.projectile = projectile;
        this.rayTraceResult = rayTraceResult;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public HitResult getRayTraceResult() {
        return rayTraceResult;
    }

    public ImpactResult getImpactResult() {
        return impactResult;
    }

    public enum ImpactResult {
        DEFAULT
    }
}

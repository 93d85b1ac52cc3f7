// Stand-in for the game's AbstractWindCharge (the host is not available here): a charge of wind that bursts where it hits.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractWindCharge extends Projectile {
    /**
     * How much the charge would speed up each tick; it is not sped up here.
     */
    public double accelerationPower = 0.1;

    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level) {
        super(type, level);
    }

    /**
     * Any hit bursts the charge where it happened, and on the server the charge is gone.
     */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        explode(result.getLocation());
        if (!level().isClientSide()) discard();
    }

    protected abstract void explode(Vec3 at);
}

// Stand-in for the game's SmallFireball (the host is not available here): a small fireball, gone once it hits.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class SmallFireball extends Projectile {
    /**
     * How much the fireball would speed up each tick; it is not sped up here.
     */
    public double accelerationPower = 0.1;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    /**
     * A hit ends the fireball on the server.
     */
    @Override
    protected void onHit(HitResult result) {
        // No fire is set here, unlike the game.
        super.onHit(result);
        if (!level().isClientSide()) discard();
    }
}

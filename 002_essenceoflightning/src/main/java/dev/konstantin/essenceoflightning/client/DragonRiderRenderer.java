package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.BoneDragon;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.world.entity.monster.skeleton.Skeleton;

/**
 * A skeleton riding a bone dragon is never frustum-culled on its own, so the
 * rider does not drop out of view while its dragon is still on screen.
 */
public final class DragonRiderRenderer extends SkeletonRenderer {
    public DragonRiderRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Riders of anything but a bone dragon keep normal culling.
     */
    @Override
    protected boolean affectedByCulling(Skeleton mob) {
        return !(mob.getVehicle() instanceof BoneDragon);
    }
}

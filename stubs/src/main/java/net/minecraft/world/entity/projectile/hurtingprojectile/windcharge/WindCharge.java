// Stand-in for the game's WindCharge (the host is not available here): only what the mod uses; its burst does nothing here.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends AbstractWindCharge {
    public WindCharge(EntityType<? extends WindCharge> type, Level level) {
        super(type, level);
    }

    @Override
    protected void explode(Vec3 at) {
    }
}

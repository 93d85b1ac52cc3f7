// Stand-in for the game's LookControl (the host is not available here): turns a mob's head to where it wants to look.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    protected final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Ignores both limits; the game caps each tick's head turn by them.
     */
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    /**
     * Turns the head straight to the wanted point, once.
     */
    public void tick() {
        if (wanted == null) return;
        Vec3 offset = wanted.subtract(mob.getEyePosition());
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(offset.z, offset.x)) - 90.0F);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(offset.y, offset.horizontalDistance())));
        wanted = null;
    }
}

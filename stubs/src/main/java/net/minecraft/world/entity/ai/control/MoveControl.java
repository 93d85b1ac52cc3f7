// Stand-in for the game's MoveControl (the host is not available here): where a mob wants to go; it does not move the mob here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWait() {
    }

    /**
     * Turns from one angle towards another, by at most the given step, in degrees.
     */
    protected float rotlerp(float source, float target, float step) {
        float difference = ((target - source) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return source + Math.clamp(difference, -step, step);
    }
}

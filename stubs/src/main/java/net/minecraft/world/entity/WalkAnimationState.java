// Stand-in for the game's WalkAnimationState (the host is not available here): how far and how fast a living entity's legs have walked.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float position;
    private float speed;

    /**
     * Walks on by the given horizontal distance in one tick.
     */
    void update(float distance) {
        speed = distance;
        position += distance;
    }

    /**
     * partialTick is ignored here; the game interpolates between ticks.
     */
    public float position(float partialTick) {
        return position;
    }

    public float speed(float partialTick) {
        return speed;
    }
}

// Stand-in for the game's PanicGoal (the host is not available here): a hurt mob runs about; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    public PanicGoal(PathfinderMob mob, double speedModifier) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

// Stand-in for the game's RandomSwimmingGoal (the host is not available here): an idle mob swims about; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomSwimmingGoal extends Goal {
    public RandomSwimmingGoal(PathfinderMob mob, double speedModifier, int interval) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

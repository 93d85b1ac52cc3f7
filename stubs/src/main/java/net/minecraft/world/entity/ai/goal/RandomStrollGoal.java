// Stand-in for the game's RandomStrollGoal (the host is not available here): an idle mob wanders; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

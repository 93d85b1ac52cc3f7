// Stand-in for the game's FollowFlockLeaderGoal (the host is not available here): a fish follows its school's leader; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.fish.AbstractSchoolingFish;

public class FollowFlockLeaderGoal extends Goal {
    public FollowFlockLeaderGoal(AbstractSchoolingFish fish) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

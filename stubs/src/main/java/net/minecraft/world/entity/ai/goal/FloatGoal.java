// Stand-in for the game's FloatGoal (the host is not available here): keeps a mob afloat in water; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

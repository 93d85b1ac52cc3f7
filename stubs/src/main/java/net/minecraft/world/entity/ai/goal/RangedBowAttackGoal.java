// Stand-in for the game's RangedBowAttackGoal (the host is not available here): a mob shoots its target with a bow; it never runs here, as there is no pathfinding or steering.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RangedBowAttackGoal<T extends Mob> extends Goal {
    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}

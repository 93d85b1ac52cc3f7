// Stand-in for the game's PathfinderMob (the host is not available here): a mob that walks to places; there is no pathfinding here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}

// Stand-in for the game's PathNavigation (the host is not available here): there is no pathfinding here, so no path is ever found.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    public boolean moveTo(Entity entity, double speed) {
        return false;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return false;
    }

    public void stop() {
    }
}

// Stand-in for the game's AbstractSchoolingFish (the host is not available here): a fish that swims in a school after a leader.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractSchoolingFish extends AbstractFish {
    private AbstractSchoolingFish leader;

    protected AbstractSchoolingFish(EntityType<? extends AbstractSchoolingFish> type, Level level) {
        super(type, level);
    }

    public int getMaxSchoolSize() {
        return 4;
    }

    /**
     * The leader's school size is not counted here, unlike the game.
     */
    public void startFollowing(AbstractSchoolingFish leader) {
        this.leader = leader;
    }
}

// Stand-in for the game's Drowned (the host is not available here): only what the mod uses.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Drowned extends PathfinderMob implements Enemy {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }
}

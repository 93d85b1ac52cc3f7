// Stand-in for the game's EnderDragonPart (the host is not available here): only what the mod uses.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EnderDragonPart extends Entity {
    public EnderDragonPart(EntityType<? extends EnderDragonPart> type, Level level) {
        super(type, level);
    }
}

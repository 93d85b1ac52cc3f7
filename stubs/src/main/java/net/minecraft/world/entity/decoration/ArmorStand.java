// Stand-in for the game's ArmorStand (the host is not available here): only what the mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    /**
     * Armour stands are never markers here.
     */
    public boolean isMarker() {
        return false;
    }
}

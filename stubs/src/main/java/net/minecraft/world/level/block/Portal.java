// Stand-in for the game's Portal (the host is not available here): a block that sends entities elsewhere.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public interface Portal {
    int getPortalTransitionTime(ServerLevel level, Entity entity);

    /**
     * Where an entity standing in the portal goes, or null if it goes nowhere.
     */
    TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);

    Transition getLocalTransition();

    enum Transition {
        /**
         * The game also has CONFUSION.
         */
        NONE
    }
}

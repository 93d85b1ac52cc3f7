// Stand-in for the game client's ClientLevel (the host is not available here): the level the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    @Override
    public boolean isClientSide() {
        return true;
    }

    /**
     * Every entity of the level; nothing is culled here.
     */
    public Iterable<Entity> entitiesForRendering() {
        return entities.values();
    }
}

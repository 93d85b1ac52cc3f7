// Stand-in for the game client's ClientLevel (the host is not available here): the level the client shows, in its dimension, with the clock and the entities the client's tick runs.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * A level of the dimension whose clock starts at 0.
     */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    /**
     * One tick of the client's level: its game time advances by one, every entity ticks from where
     * it stood last tick, and removed entities leave the level.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) continue;
            entity.setOldPosAndRot();
            entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /**
     * Every entity of the level; nothing is culled here.
     */
    public Iterable<Entity> entitiesForRendering() {
        return entities.values();
    }
}

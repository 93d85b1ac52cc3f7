// Stand-in for the game's ServerLevel (the host is not available here): a level its server ticks.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * One server tick: the clock moves on, every entity ticks, then the level tick event fires.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) entity.tick();
        TickEvent.LevelTickEvent.Post.BUS.post(new TickEvent.LevelTickEvent.Post(this));
    }
}

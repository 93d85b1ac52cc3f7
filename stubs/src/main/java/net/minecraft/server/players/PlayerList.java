// Stand-in for the game's PlayerList (the host is not available here): the players in the server's levels.
package net.minecraft.server.players;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private final Collection<ServerLevel> levels;

    /**
     * Reads the players from the given levels, which the server keeps up to date.
     */
    public PlayerList(Collection<ServerLevel> levels) {
        this.levels = levels;
    }

    /**
     * The player with the id in any of the levels, or null when there is none.
     */
    public ServerPlayer getPlayer(UUID id) {
        for (ServerLevel level : levels)
            if (level.getPlayerByUUID(id) instanceof ServerPlayer player) return player;
        return null;
    }
}

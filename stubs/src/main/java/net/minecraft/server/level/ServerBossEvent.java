// Stand-in for the game's ServerBossEvent (the host is not available here): a boss bar and the players who see it; nothing is drawn here.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final UUID id;
    private BossBarColor color;
    private final BossBarOverlay overlay;
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private Component name;
    private float progress = 1.0F;
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    /**
     * These setters only store the value in this stub, while the game's ServerBossEvent also sends
     * each change to the players who see the bar.
     */
    public void setName(Component name) {
        this.name = name;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }
}

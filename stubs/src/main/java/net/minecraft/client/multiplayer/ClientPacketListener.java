// Stand-in for the game client's ClientPacketListener (the host is not available here): the connection to the client's own server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    /**
     * The player the server keeps for this client, who sends what the client sends to the server;
     * null until the client's player joins a server (a test joins it by setting this).
     */
    public ServerPlayer serverPlayer;
}

// Stand-in for the game's ServerGamePacketListenerImpl (the host is not available here): a player's connection, which no client is on.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /**
     * No client is connected here, so nothing is sent.
     */
    public void send(Packet packet) {
    }
}

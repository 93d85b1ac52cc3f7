// Stand-in for the game's ClientboundAddEntityPacket (the host is not available here): tells a client that an entity appeared.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public final class ClientboundAddEntityPacket implements Packet {
    private final int id;

    public ClientboundAddEntityPacket(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

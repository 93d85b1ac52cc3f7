// Stand-in for the game's Packet (the host is not available here): a message from server to client or back.
package net.minecraft.network.protocol;

public interface Packet {
}

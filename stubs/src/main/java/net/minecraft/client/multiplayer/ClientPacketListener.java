// Stand-in for the game client's ClientPacketListener (the host is not available here): the connection to a server, which is never made here.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}

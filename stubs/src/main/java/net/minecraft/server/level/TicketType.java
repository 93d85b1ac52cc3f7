// Stand-in for the game's TicketType (the host is not available here): why a chunk is kept loaded; every chunk stays loaded here.
package net.minecraft.server.level;

public final class TicketType {
    public static final TicketType PORTAL = new TicketType();

    private TicketType() {
    }
}

// Stand-in for the loader's custom-payload event (the host is not available here): only the context a message handler gets.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    /**
     * Where a message came from: the sending player for a message to the server, none for one to
     * the client.
     */
    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}

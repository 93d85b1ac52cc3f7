/*
 * Declares the flight packet channel. `Boost` goes from client to server and carries whether the
 * boost key is held. `View` goes from server to clients and carries one player's flight state and
 * pose. `register` must add both message types and build the channel before `boost` or `view`
 * sends anything.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class FlightNetwork {
    public record Boost(boolean held) {
    }

    public record View(UUID player, boolean active, boolean boosted, boolean descending, float pitch, float roll) {
    }

    /**
     * Client hook for received views. It does nothing until replaced, and it is called after the
     * descent set has been updated.
     */
    public static Consumer<View> clientReceiver = ignored -> {
    };

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named("essenceoflightning:flight")
            .networkProtocolVersion(2)
            .simpleChannel();

    private FlightNetwork() {
    }

    public static void register() {
        CHANNEL.messageBuilder(Boost.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> buffer.writeBoolean(message.held()))
                .decoder(buffer -> new Boost(buffer.readBoolean()))
                .consumerMainThread((message, context) -> {
                    // A `Boost` that has no sending player is dropped. Otherwise it refreshes or
                    // clears that player's boost deadline.
                    if (context.getSender() != null) {
                        FlightController.setBoost(context.getSender(), message.held());
                    }
                })
                .add();
        CHANNEL.messageBuilder(View.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((message, buffer) -> {
                    buffer.writeUUID(message.player());
                    buffer.writeBoolean(message.active());
                    buffer.writeBoolean(message.boosted());
                    buffer.writeBoolean(message.descending());
                    buffer.writeFloat(message.pitch());
                    buffer.writeFloat(message.roll());
                })
                .decoder(buffer -> new View(buffer.readUUID(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readFloat(), buffer.readFloat()))
                .consumerMainThread((message, context) -> {
                    // The descent set is updated before `clientReceiver` runs, so the hook already
                    // sees the new descent state.
                    FlightDescent.receive(message.player(), message.descending());
                    clientReceiver.accept(message);
                })
                .add();
        CHANNEL.build();
    }

    public static void boost(boolean held) {
        CHANNEL.send(new Boost(held), PacketDistributor.SERVER.noArg());
    }

    public static void view(ServerPlayer player, View view) {
        // Reaches the player and every client tracking that player, so other players see the pose
        // too.
        CHANNEL.send(view, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(player));
    }
}

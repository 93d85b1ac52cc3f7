/*
 * Defines one network channel with two messages. The empty Toggle goes from client to server, and
 * the View goes from server to client with the holding flag, active flag, energy and ore markers.
 * The server handler treats a Toggle as a staff activation when StaffMagic finds a held staff, and
 * as a magnet toggle otherwise. The client handler passes each decoded View to the replaceable
 * receiver. register must run before toggle or view sends anything.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class MagnetNetwork {
    /**
     * Carries no data; arrival alone is the request.
     */
    public record Toggle() {
    }

    public record View(boolean holding, boolean active, int energy, List<MagnetOreRules.Ore> ores) {
        /**
         * Clamps energy, takes an unmodifiable copy of the ore list and rejects more than MAX_ORES
         * markers. Views built on the server and views decoded on the client obey the same limits.
         */
        public View {
            energy = Math.max(0, Math.min(MagnetEnergy.CAPACITY, energy));
            ores = List.copyOf(ores);
            if (ores.size() > MagnetOreRules.MAX_ORES) throw new IllegalArgumentException("Too many ore markers");
        }
    }

    /**
     * A no-op by default; client code can assign a consumer to react to views.
     */
    public static Consumer<View> receiver = view -> {};

    public static final SimpleChannel CHANNEL = ChannelBuilder.named("essenceoflightning:magnet")
            .networkProtocolVersion(1).simpleChannel();

    private MagnetNetwork() {
    }

    /**
     * Wire order is holding, active, varint energy, varint count, then a block position and int
     * colour per ore; decode must read in this same order.
     */
    public static void encode(View view, FriendlyByteBuf buffer) {
        buffer.writeBoolean(view.holding());
        buffer.writeBoolean(view.active());
        buffer.writeVarInt(view.energy());
        buffer.writeVarInt(view.ores().size());
        for (var ore : view.ores()) {
            buffer.writeBlockPos(ore.pos());
            buffer.writeInt(ore.color());
        }
    }

    public static View decode(FriendlyByteBuf buffer) {
        boolean holding = buffer.readBoolean();
        boolean active = buffer.readBoolean();
        int energy = buffer.readVarInt();
        int count = buffer.readVarInt();
        // The count is checked before allocating the list, so a bad value never sizes an
        // allocation.
        if (count < 0 || count > MagnetOreRules.MAX_ORES) throw new IllegalArgumentException("Invalid ore marker count");
        var ores = new ArrayList<MagnetOreRules.Ore>(count);
        for (int index = 0; index < count; index++) {
            ores.add(new MagnetOreRules.Ore(buffer.readBlockPos(), buffer.readInt()));
        }
        return new View(holding, active, energy, ores);
    }

    public static void register() {
        CHANNEL.messageBuilder(Toggle.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> {})
                .decoder(buffer -> new Toggle())
                .consumerMainThread((message, context) -> {
                    // Messages with no sending player are ignored.
                    if (context.getSender() != null) {
                        // A held staff takes precedence over the magnet for the same key message.
                        if (!StaffMagic.held(context.getSender()).isEmpty()) {
                            StaffMagic.activate(context.getSender());
                        } else {
                            MagnetController.toggle(context.getSender());
                        }
                    }
                })
                .add();
        CHANNEL.messageBuilder(View.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MagnetNetwork::encode)
                .decoder(MagnetNetwork::decode)
                .consumerMainThread((message, context) -> receiver.accept(message))
                .add();
        // The channel is built after both message types are added.
        CHANNEL.build();
    }

    public static void toggle() {
        CHANNEL.send(new Toggle(), PacketDistributor.SERVER.noArg());
    }

    /**
     * Sends the view only to the given player.
     */
    public static void view(ServerPlayer player, View view) {
        CHANNEL.send(view, PacketDistributor.PLAYER.with(player));
    }
}

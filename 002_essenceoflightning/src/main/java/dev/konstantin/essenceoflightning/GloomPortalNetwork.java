/*
 * Defines a Forge channel that sends one boolean result from the server to a player's client when
 * a gloom portal trip succeeds or fails. register must run before show can send anything. On the
 * client, the handler runs on the main thread and forwards each result to the static receiver,
 * which client code replaces; by default it discards results.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class GloomPortalNetwork {
    public record Result(boolean arrived) {}
    /**
     * Mutable hook with a no-op default, so results that arrive before a client handler is set are
     * dropped silently.
     */
    public static Consumer<Result> receiver = result -> {};

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named("essenceoflightning:gloom_portal")
            .networkProtocolVersion(1)
            .simpleChannel();

    private GloomPortalNetwork() {}

    public static void encode(Result result, FriendlyByteBuf buffer) {
        buffer.writeBoolean(result.arrived());
    }

    public static Result decode(FriendlyByteBuf buffer) {
        return new Result(buffer.readBoolean());
    }

    public static void register() {
        CHANNEL.messageBuilder(Result.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GloomPortalNetwork::encode)
                .decoder(GloomPortalNetwork::decode)
                .consumerMainThread((result, context) -> receiver.accept(result))
                .add();
        // Builds the channel only after the message type is added, so the Result message is part
        // of it.
        CHANNEL.build();
    }

    public static void show(Entity entity, boolean arrived) {
        // Non-player entities get no packet, because only a ServerPlayer has a client to target.
        if (entity instanceof ServerPlayer player) {
            CHANNEL.send(new Result(arrived), PacketDistributor.PLAYER.with(player));
        }
    }
}

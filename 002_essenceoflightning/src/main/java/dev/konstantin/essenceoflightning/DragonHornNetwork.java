/*
 * Sets up one channel with two messages. Open goes from the server to a player and carries a count
 * into the client-side receiver hook. Choose goes from the client to the server and carries an
 * order ordinal, which reaches DragonCommands.issue for the sending player. register must run
 * before open or choose sends anything.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.IntConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class DragonHornNetwork {
    public record Open(int count) { } public record Choose(int order) { }
    /**
     * A replaceable client hook that gets the clamped count, and by default it ignores it.
     */
    public static IntConsumer receiver = count -> { };
    public static final SimpleChannel CHANNEL = ChannelBuilder.named("essenceoflightning:dragon_horn").networkProtocolVersion(1).simpleChannel();
    public static void register() {
        // Before the receiver sees the count, it is clamped to 0..10000, so a negative or huge
        // value is bounded.
        CHANNEL.messageBuilder(Open.class, NetworkDirection.PLAY_TO_CLIENT).encoder((m, b) -> b.writeVarInt(m.count())).decoder(b -> new Open(b.readVarInt())).consumerMainThread((m, c) -> receiver.accept(Math.clamp(m.count(), 0, 10000))).add();
        // The ordinal is passed on raw, and a message without a sending player is dropped.
        CHANNEL.messageBuilder(Choose.class, NetworkDirection.PLAY_TO_SERVER).encoder((m, b) -> b.writeVarInt(m.order())).decoder(b -> new Choose(b.readVarInt())).consumerMainThread((m, c) -> { var player = c.getSender(); if (player != null) DragonCommands.issue(player, m.order()); }).add();
        CHANNEL.build();
    }
    /**
     * Only a ServerPlayer gets a packet, so calling this with a client-side player does nothing.
     */
    public static void open(Player player, int count) { if (player instanceof ServerPlayer sender) CHANNEL.send(new Open(count), PacketDistributor.PLAYER.with(sender)); }
    public static void choose(DragonCommands.Order order) { CHANNEL.send(new Choose(order.ordinal()), PacketDistributor.SERVER.noArg()); }
    private DragonHornNetwork() { }
}

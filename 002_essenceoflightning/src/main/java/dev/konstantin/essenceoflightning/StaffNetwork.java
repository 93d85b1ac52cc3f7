/*
 * Defines the staff channel. A client sends an empty Cast packet to ask for a cast, and the server
 * sends Status packets with each kind's remaining cooldown ticks, which are handed to the
 * replaceable receiver. register adds both message types and then builds the channel, so it has to
 * run before cast or show sends anything.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class StaffNetwork {
    public record Cast() {}

    public static void cast() {
        CHANNEL.send(new Cast(), PacketDistributor.SERVER.noArg());
    }

    public record Status(int life, int ice, int fire) {
        /**
         * Clamps each value to 0..that kind's cooldown, so decoded values always land in range:
         * life and ice in 0..3600, fire in 0..800.
         */
        public Status { life = Math.max(0, Math.min(StaffMagic.cooldown(StaffItem.Kind.LIFE), life)); ice = Math.max(0, Math.min(StaffMagic.cooldown(StaffItem.Kind.ICE), ice)); fire = Math.max(0, Math.min(StaffMagic.cooldown(StaffItem.Kind.FIRE), fire)); }
        public Status(int life, int ice) { this(life, ice, 0); }
        public int remaining(StaffItem.Kind kind) { return switch (kind) { case LIFE -> life; case ICE -> ice; case FIRE -> fire; }; }
    }

    /**
     * The default does nothing, so Status packets that arrive before it is replaced are ignored.
     */
    public static Consumer<Status> receiver = status -> {};
    public static final SimpleChannel CHANNEL = ChannelBuilder.named("essenceoflightning:staff").networkProtocolVersion(2).simpleChannel();

    private StaffNetwork() {}

    /**
     * Write order is life, ice, fire, and decode must read in the same order.
     */
    public static void encode(Status status, FriendlyByteBuf buffer) {
        buffer.writeVarInt(status.life());
        buffer.writeVarInt(status.ice());
        buffer.writeVarInt(status.fire());
    }

    public static Status decode(FriendlyByteBuf buffer) {
        return new Status(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt());
    }

    public static void register() {
        CHANNEL.messageBuilder(Cast.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> {})
                .decoder(buffer -> new Cast())
                .consumerMainThread((message, context) -> { if (context.getSender() != null) activate(context.getSender()); })
                .add();
        CHANNEL.messageBuilder(Status.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StaffNetwork::encode)
                .decoder(StaffNetwork::decode)
                .consumerMainThread((message, context) -> receiver.accept(message))
                .add();
        CHANNEL.build();
    }

    /**
     * Checks run in order. A stunned player does nothing, and a main-hand wand casts. An off-hand
     * wand casts only when the main hand holds no staff, and otherwise the staff path runs.
     */
    public static boolean activate(Player player) {
        if (ThunderEquipment.stunned(player)) return false;
        if (player.getMainHandItem().getItem() instanceof WandItem) return WandItem.cast(player, player.getMainHandItem());
        if (!(player.getMainHandItem().getItem() instanceof StaffItem) && player.getOffhandItem().getItem() instanceof WandItem) return WandItem.cast(player, player.getOffhandItem());
        return StaffMagic.activate(player);
    }

    public static void show(ServerPlayer player) {
        long now = player.level().getGameTime();
        // The int casts lose nothing because remaining never exceeds the 3600-tick cooldown.
        CHANNEL.send(new Status((int) StaffMagic.remaining(player, StaffItem.Kind.LIFE, now), (int) StaffMagic.remaining(player, StaffItem.Kind.ICE, now), (int) StaffMagic.remaining(player, StaffItem.Kind.FIRE, now)), PacketDistributor.PLAYER.with(player));
    }
}

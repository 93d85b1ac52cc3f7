/*
 * Carries a frost visual to clients: the entity's UUID, the visual length, and the lock length.
 * The compact constructor clamps ticks to 0 to 224 and lock ticks to 0 to ticks. Because decoding
 * goes through the same constructor, received values are clamped again. Both `show` methods send,
 * to trackers or to a single player, and `receiver` handles the message on the client.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Small explicit payload for the freeze visual. The server sends a bounded
 * visual duration when an effect starts and again whenever a tracking player
 * starts seeing this entity.
 */
public final class FrostNetwork {
    public static final int MAX_TICKS = 224;

    public record View(UUID entity, int ticks, int lockTicks) {
        /**
         * Also caps ticks at 40 with no lock. For example, (id, 100) gives 40 and 0, while the
         * three-argument form with (id, 300, 500) gives 224 and 224.
         */
        public View(UUID entity, int ticks) { this(entity, Math.min(FrostCombo.FREEZE_TICKS, ticks), 0); }
        public View { ticks = Math.max(0, Math.min(MAX_TICKS, ticks)); lockTicks = Math.max(0, Math.min(ticks, lockTicks)); }
        public boolean locked() { return lockTicks > 0; }
    }

    /**
     * Client hook for received views, which does nothing until replaced.
     */
    public static Consumer<View> receiver = ignored -> {};

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named("essenceoflightning:frost")
            .networkProtocolVersion(3)
            .simpleChannel();

    private FrostNetwork() {}

    public static void encode(View message, FriendlyByteBuf buffer) {
        buffer.writeUUID(message.entity());
        buffer.writeVarInt(message.ticks());
        buffer.writeVarInt(message.lockTicks());
    }

    public static View decode(FriendlyByteBuf buffer) {
        return new View(buffer.readUUID(), buffer.readVarInt(), buffer.readVarInt());
    }

    public static void register() {
        CHANNEL.messageBuilder(View.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FrostNetwork::encode)
                .decoder(FrostNetwork::decode)
                .consumerMainThread((message, context) -> receiver.accept(message))
                .add();
        CHANNEL.build();
    }

    public static void show(LivingEntity target, View message) {
        CHANNEL.send(message, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(target));
    }

    /**
     * Sends to one player only, as used when that player starts tracking an entity that is already
     * frozen.
     */
    public static void show(ServerPlayer player, View message) {
        CHANNEL.send(message, PacketDistributor.PLAYER.with(player));
    }
}

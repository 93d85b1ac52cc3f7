/*
 * The client calls send or openCargo, and each packet goes to the server. There, the handler runs
 * on the main thread, finds the sender's vehicle and acts only if it is a CompanionDragon. Control
 * packs six booleans into one byte using bit flags. register adds both message types before
 * calling CHANNEL.build(), so it has to run before any packet is sent.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Client-to-server packets for a ridden companion dragon: the rider's control
 * flags packed into one byte, and a request to open the dragon's cargo.
 */
public final class CompanionDragonNetwork {
    /**
     * Each flag is a separate bit, so the six flags OR together into bits 0 to 5 of one unsigned
     * byte.
     */
    private static final int UP = 1;
    private static final int DOWN = 2;
    private static final int SLEEP = 4;
    private static final int ATTACK = 8;
    private static final int DISMOUNT = 16;
    private static final int STOMP = 32;

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named("essenceoflightning:companion_dragon")
            .networkProtocolVersion(5)
            .simpleChannel();

    private CompanionDragonNetwork() {}

    public static void register() {
        // OpenCargo carries no data. The encoder writes nothing and the decoder creates a new
        // empty record.
        CHANNEL.messageBuilder(OpenCargo.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> {})
                .decoder(buffer -> new OpenCargo())
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.getSender();
                    // A packet that arrives after the player has left the dragon does nothing,
                    // because getVehicle no longer matches.
                    if (player != null
                            && player.getVehicle() instanceof CompanionDragon dragon)
                        DragonSaddles.open(player, dragon);
                })
                .add();
        CHANNEL.messageBuilder(Control.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((message, buffer) -> buffer.writeByte(
                        (message.up ? UP : 0) | (message.down ? DOWN : 0)
                                | (message.sleep ? SLEEP : 0) | (message.attack ? ATTACK : 0)
                                | (message.dismount ? DISMOUNT : 0) | (message.stomp ? STOMP : 0)))
                .decoder(buffer -> {
                    // The byte is read unsigned, so the value is 0 to 255. A value of 9 decodes to
                    // up and attack true and the other four flags false.
                    int bits = buffer.readUnsignedByte();
                    return new Control(
                            (bits & UP) != 0, (bits & DOWN) != 0, (bits & SLEEP) != 0,
                            (bits & ATTACK) != 0, (bits & DISMOUNT) != 0, (bits & STOMP) != 0);
                })
                .consumerMainThread((message, context) -> {
                    ServerPlayer player = context.getSender();
                    if (player != null
                            && player.getVehicle() instanceof CompanionDragon dragon) {
                        // The stomp flag is not passed to control. It is handled separately below,
                        // after the movement flags have been applied.
                        dragon.control(player, message.up, message.down, message.sleep,
                                message.attack, message.dismount);
                        // A stomp is ignored when the same packet also asks the dragon to sleep or
                        // dismount.
                        if (message.stomp && !message.sleep && !message.dismount)
                            stomp(player);
                    }
                })
                .add();
        CHANNEL.build();
    }

    /**
     * This overload sends stomp as false.
     */
    public static void send(
            boolean up, boolean down, boolean sleep, boolean attack, boolean dismount
    ) {
        send(up, down, sleep, attack, dismount, false);
    }

    public static void send(
            boolean up, boolean down, boolean sleep, boolean attack,
            boolean dismount, boolean stomp
    ) {
        CHANNEL.send(new Control(up, down, sleep, attack, dismount, stomp), PacketDistributor.SERVER.noArg());
    }

    public static boolean stomp(Player player) {
        // The checks short-circuit, so requestStomp is reached only for an earth dragon owned by
        // the player, with that player as the controlling passenger and a saddle on. The result is
        // whether the stomp started.
        return player != null && player.getVehicle() instanceof CompanionEarthDragon dragon
                && dragon.belongsTo(player)
                && dragon.getControllingPassenger() == player && dragon.saddled()
                && dragon.requestStomp();
    }

    public static void openCargo() {
        CHANNEL.send(new OpenCargo(), PacketDistributor.SERVER.noArg());
    }

    public record Control(
            boolean up, boolean down, boolean sleep, boolean attack, boolean dismount,
            boolean stomp
    ) {
        /**
         * This five-argument form sets stomp to false.
         */
        public Control(
                boolean up, boolean down, boolean sleep, boolean attack, boolean dismount
        ) {
            this(up, down, sleep, attack, dismount, false);
        }
    }

    public record OpenCargo() {}
}

/*
 * Defines two messages on one Forge channel: `Status` goes from server to client, and an empty
 * `Press` goes from client to server. `register` must run before any send. On the client, each
 * decoded `Status` is passed on the main thread to the replaceable `receiver`. On the server,
 * `Press` forwards the sending player to `WaterVortex.press`.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class WaterVortexNetwork {
    /**
     * This check runs on both server construction and client decoding, so an out-of-range packet
     * throws there. Progress must lie within 0..`REQUIRED` and lifetime within 0..20.
     */
    public record Status(UUID dragon,Vec3 center,int progress,boolean boat,int lifetime){public Status{if(progress<0||progress>WaterVortex.REQUIRED||lifetime<0||lifetime>20||!Double.isFinite(center.lengthSqr()))throw new IllegalArgumentException("Invalid whirlpool state");}}
    public record Press(){}
    /**
     * Defaults to ignoring statuses until client code replaces it.
     */
    public static Consumer<Status> receiver=s->{};
    public static final SimpleChannel CHANNEL=ChannelBuilder.named("essenceoflightning:water_vortex").networkProtocolVersion(1).simpleChannel();
    /**
     * The encoder and decoder must keep the same field order: UUID, three doubles, progress,
     * boolean, lifetime. `Press` carries no payload. A null sender is ignored.
     */
    public static void register(){CHANNEL.messageBuilder(Status.class,NetworkDirection.PLAY_TO_CLIENT).encoder((p,b)->{b.writeUUID(p.dragon());b.writeDouble(p.center().x);b.writeDouble(p.center().y);b.writeDouble(p.center().z);b.writeVarInt(p.progress());b.writeBoolean(p.boat());b.writeVarInt(p.lifetime());}).decoder(b->new Status(b.readUUID(),new Vec3(b.readDouble(),b.readDouble(),b.readDouble()),b.readVarInt(),b.readBoolean(),b.readVarInt())).consumerMainThread((p,c)->receiver.accept(p)).add();CHANNEL.messageBuilder(Press.class,NetworkDirection.PLAY_TO_SERVER).encoder((p,b)->{}).decoder(b->new Press()).consumerMainThread((p,c)->{ServerPlayer sender=c.getSender();if(sender!=null)WaterVortex.press(sender);}).add();CHANNEL.build();}
    /**
     * Any `Player` that is not a `ServerPlayer` is skipped silently.
     */
    public static void show(Player p,Status s){if(p instanceof ServerPlayer sp)CHANNEL.send(s,PacketDistributor.PLAYER.with(sp));}
    public static void press(){CHANNEL.send(new Press(),PacketDistributor.SERVER.noArg());}
    private WaterVortexNetwork(){}
}

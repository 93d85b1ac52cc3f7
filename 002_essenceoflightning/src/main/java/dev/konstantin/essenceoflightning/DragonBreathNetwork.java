/*
 * Sends dragon breath beams from server to clients and plays a breath sound on the server that
 * repeats at most every 18 ticks. Each show method first calls sound, which keeps a game-time
 * deadline in the dragon's persistent data. It then sends a View to every player tracking the
 * dragon, and to the dragon itself. Clients decode the View and pass it to the replaceable
 * receiver on the main thread. register must run before any send, because it adds the message type
 * and then builds the channel.
 */
package dev.konstantin.essenceoflightning;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class DragonBreathNetwork {
    /**
     * The element codes come from the send methods: 0 from show without ice, 1 from show with ice,
     * 2 from showWind and 3 from showWater.
     */
    public record View(UUID dragon, Vec3 from, Vec3 to, int element) {
        public View(UUID dragon, Vec3 from, Vec3 to, boolean ice) {
            this(dragon, from, to, ice ? 1 : 0);
        }

        /**
         * The compact constructor runs on the sending side and in decode, so a malformed packet
         * fails while it is decoded. 1048577.0 is 1024 squared plus one, so a beam may be at most
         * just over DragonBreathTrace.MAX_DISTANCE long. The finite check has to come first,
         * because a NaN distance compares false and would pass the length test.
         */
        public View {
            if (element < 0 || element > 3) throw new IllegalArgumentException("Invalid element");
            if (!finite(from) || !finite(to) || from.distanceToSqr(to) > 1048577.0) {
                throw new IllegalArgumentException("Invalid dragon breath");
            }
        }

        public boolean ice() {
            return element == 1;
        }

        public boolean wind() {
            return element == 2;
        }
    }

    private static boolean finite(Vec3 position) {
        return Double.isFinite(position.x) && Double.isFinite(position.y) && Double.isFinite(position.z);
    }

    /**
     * This consumer does nothing until client code replaces it. Every decoded View goes through
     * whatever consumer is set when the message arrives.
     */
    public static Consumer<View> receiver = view -> {
    };
    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named("essenceoflightning:dragon_breath")
            .networkProtocolVersion(3)
            .simpleChannel();

    /**
     * The field order must match decode exactly: the UUID, then the from and to coordinates, then
     * one byte. writeByte keeps only the low 8 bits, which is enough for codes 0 to 3, and decode
     * reads that byte back as unsigned.
     */
    public static void encode(View view, FriendlyByteBuf buffer) {
        buffer.writeUUID(view.dragon());
        buffer.writeDouble(view.from().x);
        buffer.writeDouble(view.from().y);
        buffer.writeDouble(view.from().z);
        buffer.writeDouble(view.to().x);
        buffer.writeDouble(view.to().y);
        buffer.writeDouble(view.to().z);
        buffer.writeByte(view.element());
    }

    public static View decode(FriendlyByteBuf buffer) {
        return new View(
                buffer.readUUID(),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readUnsignedByte()
        );
    }

    public static void register() {
        // The message is added before CHANNEL.build(). consumerMainThread hands each View to the
        // receiver on the client's main thread instead of the network thread.
        CHANNEL.messageBuilder(View.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DragonBreathNetwork::encode)
                .decoder(DragonBreathNetwork::decode)
                .consumerMainThread((message, context) -> receiver.accept(message))
                .add();
        CHANNEL.build();
    }

    // Plays the breath sound server-side, throttled to once every 18 ticks per dragon.
    private static void sound(Entity dragon, int element) {
        if (dragon.level().isClientSide()) return;
        long time = dragon.level().getGameTime();
        // The sound plays only once the game time reaches the stored deadline, and a missing key
        // counts as 0. For example, a sound at time 100 stores 118, so calls at times 101 to 117
        // play nothing and the call at 118 plays again. Code 2 has no branch of its own and ends
        // in the final else.
        if (time < dragon.getPersistentData().getLongOr("gloom_breath_sound_ready", 0L)) return;
        dragon.getPersistentData().putLong("gloom_breath_sound_ready", time + 18L);
        if (element == 0) {
            dragon.playSound(EssenceOfLightning.FIRE_DRAGON_BREATH_SOUND.get(), 1.8F, 0.9F);
        } else if (element == 1) {
            dragon.playSound(SoundEvents.GLASS_BREAK, 1.3F, 0.6F);
            dragon.playSound(SoundEvents.POWDER_SNOW_BREAK, 1.5F, 0.7F);
        } else if (element == 3) {
            dragon.playSound(SoundEvents.GENERIC_SPLASH, 2.0F, 0.65F);
        } else {
            dragon.playSound(SoundEvents.BREEZE_WHIRL, 2.0F, 0.7F);
        }
    }

    public static void stop(Entity dragon) {
        // Removing the deadline lets the next breath sound right away. The View sent here has from
        // equal to to, so the beam has zero length, and it uses code 0.
        dragon.getPersistentData().remove("gloom_breath_sound_ready");
        CHANNEL.send(new View(dragon.getUUID(), dragon.position(), dragon.position(), 0),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(dragon));
    }

    public static void showWater(Entity dragon, Vec3 from, Vec3 to) {
        sound(dragon, 3);
        CHANNEL.send(new View(dragon.getUUID(), from, to, 3),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(dragon));
    }

    public static void showWind(Entity dragon, Vec3 from, Vec3 to) {
        sound(dragon, 2);
        CHANNEL.send(new View(dragon.getUUID(), from, to, 2),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(dragon));
    }

    public static void show(Entity dragon, Vec3 from, Vec3 to, boolean ice) {
        sound(dragon, ice ? 1 : 0);
        // The boolean constructor of View maps ice to code 1 and otherwise to code 0, which
        // matches the code passed to sound above.
        CHANNEL.send(new View(dragon.getUUID(), from, to, ice),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(dragon));
    }
}

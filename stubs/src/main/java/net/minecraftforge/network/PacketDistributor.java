// Stand-in for the loader's packet distributor (the host is not available here): to whom a message is sent.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor<T> {
    /**
     * From the client to the server.
     */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();
    /**
     * From the server to one player.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    /**
     * From the server to everyone who sees the entity, and the entity itself if it is a player.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(T argument) {
        return new PacketTarget(this, argument);
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    public record PacketTarget(PacketDistributor<?> distributor, Object argument) {
    }
}

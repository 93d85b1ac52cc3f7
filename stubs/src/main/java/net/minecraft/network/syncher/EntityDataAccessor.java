// Stand-in for the game's EntityDataAccessor (the host is not available here): the key of one synched value of an entity.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}

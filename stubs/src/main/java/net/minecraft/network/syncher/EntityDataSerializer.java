// Stand-in for the game's EntityDataSerializer (the host is not available here): the kind of value a synched entry holds.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}

// Stand-in for the game's block state Property (the host is not available here): the name of one value a block state holds.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}

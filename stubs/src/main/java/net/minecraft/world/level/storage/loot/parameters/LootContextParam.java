// Stand-in for the game's loot parameter key (the host is not available here): the name of one value a loot roll may carry.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}

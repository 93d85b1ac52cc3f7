// Stand-in for the game's LootTable (the host is not available here; loot tables are data and are not loaded).
package net.minecraft.world.level.storage.loot;

public class LootTable {
}

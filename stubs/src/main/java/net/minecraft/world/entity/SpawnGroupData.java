// Stand-in for the game's SpawnGroupData (the host is not available here): what a spawn passes on to the next entity of its group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}

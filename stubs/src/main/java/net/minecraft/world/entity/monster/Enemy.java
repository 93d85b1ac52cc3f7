// Stand-in for the game's Enemy (the host is not available here): marks hostile creatures.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

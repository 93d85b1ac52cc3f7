// Stand-in for the game's Explosion (the host is not available here): an explosion; explosions are not simulated here.
package net.minecraft.world.level;

public interface Explosion {
}

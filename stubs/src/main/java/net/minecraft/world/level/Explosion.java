// Stand-in for the game's Explosion (the host is not available here): an explosion, as Level.explode hands it to its damage calculator.
package net.minecraft.world.level;

public interface Explosion {
}

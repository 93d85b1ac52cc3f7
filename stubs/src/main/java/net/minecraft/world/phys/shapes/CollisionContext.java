// Stand-in for the game's CollisionContext (the host is not available here): who asks for a shape; collision is not simulated here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}

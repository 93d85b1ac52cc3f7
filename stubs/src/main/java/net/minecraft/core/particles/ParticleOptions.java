// Stand-in for the game's ParticleOptions (the host is not available here): what a particle to show is; particles are not drawn here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

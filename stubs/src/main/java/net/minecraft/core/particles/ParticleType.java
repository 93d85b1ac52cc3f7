// Stand-in for the game's ParticleType (the host is not available here): a kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}

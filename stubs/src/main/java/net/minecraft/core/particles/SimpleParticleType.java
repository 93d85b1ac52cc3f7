// Stand-in for the game's SimpleParticleType (the host is not available here): a kind of particle that needs no settings.
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}

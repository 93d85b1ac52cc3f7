// Stand-in for the game's DustParticleOptions (the host is not available here): a dust particle of one colour and size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}

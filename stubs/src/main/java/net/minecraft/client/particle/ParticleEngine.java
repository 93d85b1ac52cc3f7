// Stand-in for the game client's ParticleEngine (the host is not available here): particles are not rebuilt.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /**
     * No particle is made here, so this is always null, as when particles are turned off.
     */
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        return null;
    }
}

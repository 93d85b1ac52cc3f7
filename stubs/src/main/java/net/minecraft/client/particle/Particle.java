// Stand-in for the game client's Particle (the host is not available here): only what the mod uses; nothing is drawn.
package net.minecraft.client.particle;

public abstract class Particle {
    protected float quadSize = 1.0F;
    protected int lifetime;

    public Particle scale(float scale) {
        quadSize *= scale;
        return this;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}

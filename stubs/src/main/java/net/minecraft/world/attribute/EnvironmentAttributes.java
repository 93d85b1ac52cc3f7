// Stand-in for the game's environment attributes (the host is not available here): only what the mod uses.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /**
     * Clouds are drawn on the client only, so no height is known for them here.
     */
    public static final EnvironmentAttribute<Float> CLOUD_HEIGHT = new EnvironmentAttribute<>("cloud_height", Float.NaN);

    private EnvironmentAttributes() {
    }
}

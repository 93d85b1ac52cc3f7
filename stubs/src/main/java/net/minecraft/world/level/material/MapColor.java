// Stand-in for the game's MapColor (the host is not available here): only what the mod uses.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_BLUE = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();

    private MapColor() {
    }
}

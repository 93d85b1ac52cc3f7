// Stand-in for the game's fluids (the host is not available here): no fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0);
    public static final Fluid WATER = new Fluid(5);
    public static final Fluid LAVA = new Fluid(30);

    /**
     * Water and lava belong to the tags of their names.
     */
    static {
        FluidTags.WATER.add(WATER);
        FluidTags.LAVA.add(LAVA);
    }

    private Fluids() {
    }
}

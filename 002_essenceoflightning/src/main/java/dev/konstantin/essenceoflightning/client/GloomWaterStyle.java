package dev.konstantin.essenceoflightning.client;

import dev.konstantin.essenceoflightning.GloomPortals;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Tells whether a fluid should be drawn white: water inside the Gloom dimension. */
public final class GloomWaterStyle {
    private GloomWaterStyle() {}

    /**
     * Both the dimension and the fluid type must match; other dimensions keep normal water.
     */
    public static boolean white(ResourceKey<Level> dimension, FluidState fluid) {
        return GloomPortals.GLOOM.equals(dimension) && fluid.getType().isSame(Fluids.WATER);
    }
}

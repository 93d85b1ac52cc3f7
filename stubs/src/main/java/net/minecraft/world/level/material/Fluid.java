// Stand-in for the game's Fluid (the host is not available here): a kind of fluid and how often it updates; flowing is not simulated here.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final int tickDelay;
    private final FluidState defaultState = new FluidState(this);

    Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    /**
     * Ticks between two updates of the fluid.
     */
    public int getTickDelay(LevelReader level) {
        // Ignores the level; the game's lava ticks faster in ultrawarm dimensions.
        return tickDelay;
    }

    public boolean isSame(Fluid other) {
        return this == other;
    }
}

// Stand-in for the game's copper variants of one block (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block;

public record CopperBlockSet(Stages weathering, Stages waxed) {
    public record Stages(Block unaffected, Block weathered, Block oxidized) {
    }
}

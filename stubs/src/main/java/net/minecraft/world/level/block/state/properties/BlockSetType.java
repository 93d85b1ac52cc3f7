// Stand-in for the game's BlockSetType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType SPRUCE = new BlockSetType("spruce");
}

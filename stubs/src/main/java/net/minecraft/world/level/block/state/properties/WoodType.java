// Stand-in for the game's WoodType (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name) {
    public static final WoodType SPRUCE = new WoodType("spruce");
}

// Stand-in for the game's ToolMaterial (the host is not available here): only what the mod uses.
package net.minecraft.world.item;

public record ToolMaterial(int durability) {
    public static final ToolMaterial IRON = new ToolMaterial(250);
    public static final ToolMaterial DIAMOND = new ToolMaterial(1561);
}

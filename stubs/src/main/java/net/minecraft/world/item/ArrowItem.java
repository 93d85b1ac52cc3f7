// Stand-in for the game's ArrowItem (the host is not available here): an arrow a bow can shoot, only what the mod uses.
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }
}

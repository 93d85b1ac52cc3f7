// Stand-in for the game's BowItem (the host is not available here): a bow, only what the mod uses.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}

// Stand-in for the game's ShieldItem (the host is not available here): a shield, only what the mod uses.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}

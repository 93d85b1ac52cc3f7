// Stand-in for the game's SpawnEggItem (the host is not available here): an egg that spawns a mob, only what the mod uses.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}

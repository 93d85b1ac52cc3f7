// Stand-in for the game's ItemInstance (the host is not available here): something that holds an item, such as a stack.
package net.minecraft.world.item;

public interface ItemInstance {
    boolean is(Item item);
}

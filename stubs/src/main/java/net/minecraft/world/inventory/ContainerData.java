// Stand-in for the game's ContainerData (the host is not available here): numbered int values a menu syncs.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}

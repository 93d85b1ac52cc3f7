// Stand-in for the game's MenuProvider (the host is not available here): what a player opens a menu from.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
}

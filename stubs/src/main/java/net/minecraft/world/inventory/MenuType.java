// Stand-in for the game's MenuType (the host is not available here): the kind of a menu; no client-side copies are made here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    /**
     * The supplier is dropped in this stub; the game keeps it to build menus.
     */
    public MenuType(MenuSupplier<T> constructor) {
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}

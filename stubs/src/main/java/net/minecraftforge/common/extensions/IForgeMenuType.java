// Stand-in for the loader's menu-type extension (the host is not available here): a menu type whose client copies read extra data.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType {
    /**
     * No server sends the extra data here, so a menu made by the type reads an empty buffer.
     */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>((windowId, inventory) -> factory.create(windowId, inventory, new FriendlyByteBuf()));
    }
}

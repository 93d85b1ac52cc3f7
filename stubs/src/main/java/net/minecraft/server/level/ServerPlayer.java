// Stand-in for the game's ServerPlayer (the host is not available here): a player on the server, with its connection, advancements and open menu.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    /**
     * The menu the player has open, or null.
     */
    public AbstractContainerMenu containerMenu;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /**
     * Opens the provider's menu on the server and posts the open event; the extra data would only
     * go to the client, and there is none here.
     */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // The id is always 0 here; the game first closes any open menu and gives each new one the
        // next id.
        containerMenu = provider.createMenu(0, getInventory(), this);
        PlayerContainerEvent.Open.BUS.post(new PlayerContainerEvent.Open(this, containerMenu));
    }

    /**
     * Shows a message in the chat, or above the hotbar; nothing is shown here.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
    }
}

// Stand-in for the loader's container events (the host is not available here): only what the mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class PlayerContainerEvent extends PlayerEvent {
    private final AbstractContainerMenu container;

    protected PlayerContainerEvent(Player player, AbstractContainerMenu container) {
        super(player);
        this.container = container;
    }

    public AbstractContainerMenu getContainer() {
        return container;
    }

    /**
     * Fired when a player opens a menu.
     */
    public static final class Open extends PlayerContainerEvent {
        public static final EventBus<Open> BUS = EventBus.create(Open.class);

        public Open(Player player, AbstractContainerMenu container) {
            super(player, container);
        }
    }
}

// Stand-in for the loader's tick events (the host is not available here): only what the mod uses.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.LogicalSide;

public interface TickEvent {
    interface ClientTickEvent extends TickEvent {
        /**
         * Fired before the client ticks.
         */
        record Pre() implements ClientTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }

        /**
         * Fired after the client has ticked.
         */
        record Post() implements ClientTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    interface PlayerTickEvent extends TickEvent {
        LogicalSide side();

        Player player();

        /**
         * Fired before a player ticks, on the side whose copy of the player it is.
         */
        record Pre(LogicalSide side, Player player) implements PlayerTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }

        /**
         * Fired after a player has ticked, on the side whose copy of the player it is.
         */
        record Post(LogicalSide side, Player player) implements PlayerTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    interface LevelTickEvent extends TickEvent {
        Level level();

        /**
         * Fired before a level ticks its entities.
         */
        record Pre(Level level) implements LevelTickEvent {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }

        /**
         * Fired after a level has ticked its entities.
         */
        record Post(Level level) implements LevelTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}

// Stand-in for the loader's tick events (the host is not available here): only what the mod uses.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

public interface TickEvent {
    interface LevelTickEvent extends TickEvent {
        Level level();

        /**
         * Fired after a level has ticked its entities.
         */
        record Post(Level level) implements LevelTickEvent {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }
}

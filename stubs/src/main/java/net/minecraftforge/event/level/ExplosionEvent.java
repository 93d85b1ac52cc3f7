// Stand-in for the loader's explosion events (the host is not available here): only what the mod uses.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public abstract class ExplosionEvent {
    private final Level level;

    protected ExplosionEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Fired before an explosion happens; a listener may stop it.
     */
    public static final class Start extends ExplosionEvent {
        public static final CancellableEventBus<Start> BUS = CancellableEventBus.create(Start.class);

        /**
         * Carries no explosion, unlike Forge's Start.
         */
        public Start(Level level) {
            super(level);
        }
    }
}

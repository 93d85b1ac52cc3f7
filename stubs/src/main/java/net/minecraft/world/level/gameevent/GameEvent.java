// Stand-in for the game's GameEvent (the host is not available here): only what the mod uses; nothing listens for game events here.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public final class GameEvent {
    public static final Holder<GameEvent> ITEM_INTERACT_FINISH = new Holder.Direct<>(new GameEvent());

    private GameEvent() {
    }
}

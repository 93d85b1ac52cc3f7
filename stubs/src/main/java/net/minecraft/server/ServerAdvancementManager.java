// Stand-in for the game's ServerAdvancementManager (the host is not available here): advancements are data, which is not loaded here.
package net.minecraft.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public final class ServerAdvancementManager {
    /**
     * The advancement with the id, or null when none is loaded, which is always the case here.
     */
    public AdvancementHolder get(Identifier id) {
        return null;
    }
}

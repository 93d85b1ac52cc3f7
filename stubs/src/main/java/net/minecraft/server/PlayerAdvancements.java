// Stand-in for the game's PlayerAdvancements (the host is not available here): the criteria a player has been granted.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;

public class PlayerAdvancements {
    private final Set<String> granted = new HashSet<>();

    /**
     * Grants the criterion of the advancement; false if it was granted before.
     */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return granted.add(advancement.id() + "#" + criterion);
    }
}

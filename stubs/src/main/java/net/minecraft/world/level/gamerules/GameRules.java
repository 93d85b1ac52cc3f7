// Stand-in for the game's GameRules (the host is not available here): only the rules the mod reads, each at its default.
package net.minecraft.world.level.gamerules;

public class GameRules {
    public static final Key<Boolean> SPAWN_MOBS = new Key<>("spawn_mobs", true);
    public static final Key<Boolean> SPAWN_MONSTERS = new Key<>("spawn_monsters", true);

    public <T> T get(Key<T> rule) {
        return rule.defaultValue();
    }

    public record Key<T>(String name, T defaultValue) {
    }
}

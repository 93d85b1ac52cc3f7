// Stand-in for the game's EntityType (the host is not available here): makes entities of one kind and knows their size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final Factory<T> factory;
    final float width;
    final float height;

    EntityType(Factory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

// Stand-in for the game's EntityReference (the host is not available here): refers to an entity by its id.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean matches(Entity entity) {
        return entity != null && uuid.equals(entity.getUUID());
    }
}

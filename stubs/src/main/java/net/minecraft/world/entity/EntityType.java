// Stand-in for the game's EntityType (the host is not available here): makes entities of one kind and knows their category and size.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Keeps a factory, a mob category, a size and an optional id for one kind of entity; types come
 * from Builder, or from the package constructor with the MISC category and no id.
 */
public final class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> id;
    private final Holder<EntityType<?>> holder = new Holder.Direct<>(this);

    EntityType(EntityFactory<T> factory, float width, float height) {
        this(factory, MobCategory.MISC, EntityDimensions.scalable(width, height), null);
    }

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, ResourceKey<EntityType<?>> id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id;
    }

    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and an entity is always made, while the game's version
        // returns null for a type not enabled in the level.
        return factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Collects what an entity type is; tracking, update and loot settings are not used here.
     */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        /**
         * Fire-immune entities take no fire damage; nothing burns here.
         */
        public Builder<T> fireImmune() {
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> noLootTable() {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> id) {
            return new EntityType<>(factory, category, dimensions, id);
        }
    }
}

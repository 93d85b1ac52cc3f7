// Stand-in for the game's entity types (the host is not available here): the kinds the mod makes or meets, and the ones its entities are.
package net.minecraft.world.entity;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;

public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<Cow> COW = new EntityType<>(Cow::new, 0.9F, 1.4F);
    public static final EntityType<Skeleton> SKELETON = new EntityType<>(Skeleton::new, 0.6F, 1.99F);
    public static final EntityType<WindCharge> WIND_CHARGE = new EntityType<>(WindCharge::new, 0.3125F, 0.3125F);
    // The mod only spawns these as mobs of some kind and compares them.
    public static final EntityType<Mob> BLAZE = new EntityType<>(Mob::new, 0.6F, 1.8F);
    public static final EntityType<Mob> EVOKER = new EntityType<>(Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> PIGLIN = new EntityType<>(Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> PIGLIN_BRUTE = new EntityType<>(Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> PILLAGER = new EntityType<>(Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> VINDICATOR = new EntityType<>(Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> WITHER_SKELETON = new EntityType<>(Mob::new, 0.7F, 2.4F);
    // Items and players are made by their own constructors, which take these for their size.
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(null, 0.25F, 0.25F);
    /**
     * Eye height comes out as 1.53 (0.85 of 1.8); the game's standing player has 1.62.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F);

    // The game's undead tag, as far as these kinds go.
    static {
        EntityTypeTags.UNDEAD.add(SKELETON);
        EntityTypeTags.UNDEAD.add(WITHER_SKELETON);
    }

    private EntityTypes() {
    }
}

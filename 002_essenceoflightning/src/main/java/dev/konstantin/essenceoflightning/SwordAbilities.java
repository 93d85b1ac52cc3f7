/*
 * Static helpers that classify melee hits, find the weapon used and adjust damage for two swords;
 * ThunderEquipment reuses melee and weapon.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class SwordAbilities {
    /**
     * Melee only if the damage type is player or mob attack, a living entity caused it, and that
     * same entity dealt it directly, which leaves out projectiles.
     */
    public static boolean melee(DamageSource source) {
        return (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK))
                && source.getEntity() instanceof LivingEntity
                && source.getDirectEntity() == source.getEntity();
    }

    /**
     * Uses the weapon the source records, else the causer's main-hand item, else an empty stack,
     * so callers can call is() without a null check.
     */
    public static ItemStack weapon(DamageSource source) {
        ItemStack stack = source.getWeaponItem();
        if (stack != null) return stack;
        return source.getEntity() instanceof LivingEntity living ? living.getMainHandItem() : ItemStack.EMPTY;
    }

    /**
     * A melee hit made with the quartelite sword loses 3 damage, clamped at zero: 5 gives 2, 2
     * gives 0.
     */
    public static float armor(DamageSource source, float amount) {
        return melee(source) && weapon(source).is(EssenceOfLightning.QUARTELITE_SWORD.get())
                ? Math.max(0.0F, amount - 3.0F) : amount;
    }

    public static void silver(LivingHurtEvent event) {
        // Zero or negative and non-melee hits are skipped; silver sword hits on entity types in
        // the undead tag gain a flat 2, so 7 becomes 9.
        if (event.getAmount() <= 0.0F || !melee(event.getSource())) return;
        if (!weapon(event.getSource()).is(EssenceOfLightning.SILVER_SWORD.get())) return;
        if (event.getEntity().getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD)) event.setAmount(event.getAmount() + 2.0F);
    }

    private SwordAbilities() {}
}

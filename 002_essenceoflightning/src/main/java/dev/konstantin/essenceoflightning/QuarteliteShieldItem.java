/*
 * Off-hand quartelite shield that also shoves back living attackers it blocks. block runs on the
 * server for each shield block event, checks shouldShove, and knocks the attacker away from the
 * defender with the blocked damage passed along.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;

public final class QuarteliteShieldItem extends ShieldItem {
    public QuarteliteShieldItem(Item.Properties properties) {
        // Off-hand shield repaired with quartelite ingots, using the vanilla
        // shield sounds.
        super(properties.durability(672)
                .repairable(EssenceOfLightning.QUARTELITE_INGOT.get())
                .equippableUnswappable(EquipmentSlot.OFFHAND)
                .delayedComponent(DataComponents.BLOCKS_ATTACKS, provider -> new BlocksAttacks(
                        0.25F,
                        1.0F,
                        List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, 1.0F)),
                        new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F),
                        Optional.of(provider.getOrThrow(DamageTypeTags.BYPASSES_SHIELD)),
                        Optional.of(SoundEvents.SHIELD_BLOCK),
                        Optional.of(SoundEvents.SHIELD_BREAK)))
                .component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK));
    }

    @Override
    public Component getName(ItemStack stack) {
        // Always the plain translated description id; the stack is not read.
        return Component.translatable(this.descriptionId);
    }

    public static boolean shouldShove(ItemStack stack, float blockedDamage, Entity attacker, LivingEntity defender) {
        // Requires this shield, a positive blocked amount, and a living attacker other than the
        // defender.
        return stack.getItem() instanceof QuarteliteShieldItem && blockedDamage > 0.0F && attacker instanceof LivingEntity living && living != defender;
    }

    public static void block(ShieldBlockEvent event) {
        LivingEntity defender = event.getEntity();
        // Uses the direct entity, so a projectile is not a LivingEntity and the shooter is never
        // shoved.
        Entity attacker = event.getDamageSource().getDirectEntity();
        if (defender.level().isClientSide() || !shouldShove(event.getBlockedWith(), event.getBlockedDamage(), attacker, defender)) {
            return;
        }

        LivingEntity living = (LivingEntity) attacker;
        // The direction is from attacker towards defender, and knockback pushes against it, so the
        // attacker moves away from the defender.
        living.knockback(0.8, defender.getX() - living.getX(), defender.getZ() - living.getZ(), defender.damageSources().mobAttack(defender), event.getBlockedDamage());
    }
}

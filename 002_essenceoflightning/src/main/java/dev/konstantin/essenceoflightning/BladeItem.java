/*
 * Item that requires a fully charged attack through the MINIMUM_ATTACK_CHARGE component, with a
 * static test for whether a hit continues a run of player blows.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

// A blade that needs full charge; consecutive player attacks with it repeat.
public final class BladeItem extends Item {
    public static final int RECOVERY_TICKS = 6;

    public BladeItem(Properties properties) {
        super(properties.component(DataComponents.MINIMUM_ATTACK_CHARGE, 1f));
    }

    public static boolean repeat(DamageSource damage, DamageSource lastDamage,
            boolean fullCharge) {
        // True only when this hit and the previous one are both player attacks from the same
        // player, that player holds a BladeItem in the main hand and the swing was fully charged;
        // a null lastDamage gives false.
        return fullCharge && damage.is(DamageTypes.PLAYER_ATTACK) &&
                damage.getDirectEntity() instanceof Player player &&
                player.getMainHandItem().getItem() instanceof BladeItem &&
                lastDamage != null && lastDamage.is(DamageTypes.PLAYER_ATTACK) &&
                lastDamage.getDirectEntity() == player;
    }
}

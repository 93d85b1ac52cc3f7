/*
 * Eating the carrot runs the stock food use, then on the server gives a player one status effect
 * drawn from CarrotEffects.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Eating an enchanted carrot gives a player one random status effect —
 * good or bad — through {@link CarrotEffects}.
 */
public final class EnchantedCarrotItem extends Item {
    public EnchantedCarrotItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The stock handling runs first; its returned stack is passed back unchanged.
        ItemStack result = super.finishUsingItem(stack, level, entity);
        // Only the server applies effects, and only players get one.
        if (!level.isClientSide() && entity instanceof Player) {
            RandomSource random = entity.getRandom();
            // rollBad picks the bad or good pool; the same random source then picks the effect
            // from it.
            entity.addEffect(CarrotEffects.rollBad(random)
                    ? CarrotEffects.bad(random)
                    : CarrotEffects.good(random));
        }
        return result;
    }
}

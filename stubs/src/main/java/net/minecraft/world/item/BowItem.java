// Stand-in for the game's BowItem (the host is not available here): a bow, drawn while used, that shoots a player's first arrows when let go.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /**
     * Held drawn for up to an hour.
     */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72_000;
    }

    /**
     * Starts drawing.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.SUCCESS;
    }

    /**
     * Let go on the server, the bow shoots the arrow that the item of the player's first arrow stack
     * makes, from the eyes along the look: three blocks a tick and critical once drawn for a
     * second, slower when drawn for less. One arrow is used up unless that item says the shot is
     * infinite.
     */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || !(level instanceof ServerLevel)) return;
        ItemStack ammo = ItemStack.EMPTY;
        for (int slot = 0; slot < player.getInventory().getContainerSize() && ammo.isEmpty(); slot++)
            if (player.getInventory().getItem(slot).getItem() instanceof ArrowItem) ammo = player.getInventory().getItem(slot);
        if (!(ammo.getItem() instanceof ArrowItem arrowItem)) return;
        // Power grows linearly in this stub, so 10 ticks give 0.5. The game uses (t*t + 2t)/3 for
        // t seconds drawn, which gives 0.42, and it shoots nothing below 0.1.
        float power = Math.min(1.0F, (getUseDuration(stack, entity) - timeLeft) / 20.0F);
        AbstractArrow arrow = arrowItem.createArrow(level, ammo.copyWithCount(1), player, stack);
        if (arrow == null) return;
        arrow.setCritArrow(power == 1.0F);
        arrow.setDeltaMovement(player.getLookAngle().scale(3.0 * power));
        level.addFreshEntity(arrow);
        if (!arrowItem.isInfinite(ammo, stack, player)) ammo.shrink(1);
    }
}

/*
 * Makes the sword call down a lightning bolt on whatever it hits, and only when ExcaliburCharge
 * allows it. Each strike costs charge, taken from the stack's damage value. Each strike also
 * stores the game tick when the next one may happen, in the stack's custom data under READY_AT.
 * Normal wear is cancelled, so the damage value only changes through strikes and through other
 * code that resets it.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ExcaliburItem extends Item {
    public static final String READY_AT = "magictools_lightning_ready_at";

    public ExcaliburItem(Properties properties) { super(properties); }

    public static long readyAt(ItemStack stack) {
        // The tag is read from a copy, and a missing key gives 0, so a sword that has never struck
        // has a ready time of 0.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getLongOr(READY_AT, 0L);
    }

    public static int remainingSeconds(ItemStack stack, long gameTime) {
        return ExcaliburCharge.secondsRemaining(readyAt(stack), gameTime);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only the server spawns the bolt and changes the stack; on the client the hit does
        // nothing here.
        if (!(attacker.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        if (!ExcaliburCharge.canStrike(stack.getDamageValue(), readyAt(stack), now)) return;
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) return;
        bolt.setPos(target.position());
        if (attacker instanceof ServerPlayer player) bolt.setCause(player);
        // Charge and cooldown are spent only once the bolt is really in the world; a failed spawn
        // costs nothing.
        if (!level.addFreshEntity(bolt)) return;
        stack.setDamageValue(ExcaliburCharge.spend(stack.getDamageValue()));
        // The cooldown is 400 ticks: a strike at tick 1000 stores 1400, which is 20 seconds at 20
        // ticks per second.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(READY_AT, now + 400L));
    }

    // Ordinary wear is ignored; charge is only spent by lightning strikes.
    @Override
    public int damageItem(ItemStack stack, int amount, ServerLevel level, ServerPlayer player, boolean fromEnjoyment, Consumer<ItemStack> onBreak) {
        // Positive wear becomes 0, while zero or negative amounts pass through unchanged.
        return amount > 0 ? 0 : amount;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> consumer, TooltipFlag tooltipFlag) {
        consumer.accept(Component.translatable("tooltip.essenceoflightning.excalibur.legend"));
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { return true; }
}

package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Excalibur: a sword that strikes its targets with lightning.
 *
 * <ul>
 *   <li>A hit on an entity summons a lightning bolt at the target when
 *       {@link ExcaliburCharge} allows it. The bolt is tagged as safe weapon
 *       lightning and credited to the attacking player.</li>
 *   <li>A spawned bolt spends durability through {@link ExcaliburCharge} and
 *       starts a 400-tick recharge, stored in the item's custom data.</li>
 *   <li>Positive damage to the blade is ignored, and mining blocks does not
 *       wear it.</li>
 * </ul>
 */
public final class ExcaliburItem extends Item {
    /** Custom-data key of the game time at which the next strike is allowed. */
    public static final String READY_AT = "magictools_lightning_ready_at";

    public ExcaliburItem(Properties properties) {
        super(properties);
    }

    /** Game time at which the item is recharged (0 = never used). */
    public static long readyAt(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getLongOr(READY_AT, 0L);
    }

    /** Seconds of recharge left; 0 = strike-ready. */
    public static int remainingSeconds(ItemStack stack, long gameTime) {
        return ExcaliburCharge.secondsRemaining(readyAt(stack), gameTime);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        // A strike needs both enough charge left and the recharge time to have passed.
        if (!ExcaliburCharge.canStrike(stack.getDamageValue(), readyAt(stack), now)) {
            return;
        }
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        // If the bolt cannot be created, the hit costs nothing.
        if (bolt == null) {
            return;
        }
        bolt.setPos(target.position());
        // Mark the bolt as safe weapon lightning.
        bolt.getPersistentData().putBoolean("magictools_safe_weapon_lightning", true);
        if (attacker instanceof ServerPlayer player) {
            // Non-player attackers leave the bolt without a cause.
            bolt.setCause(player); // credit kills to the player
        }
        // Only a spawned bolt costs charge and starts the recharge.
        if (!level.addFreshEntity(bolt)) {
            return;
        }
        stack.setDamageValue(ExcaliburCharge.spend(stack.getDamageValue()));

        // 400 ticks is 20 seconds at 20 ticks per second.
        long readyAt = now + ExcaliburCharge.COOLDOWN_TICKS;
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putLong(READY_AT, readyAt));
    }

    @Override
    public int damageItem(ItemStack stack, int amount, ServerLevel level,
            ServerPlayer player, boolean allowed, Consumer<ItemStack> onBreak) {
        // Positive damage is ignored; other amounts pass through unchanged.
        return amount > 0 ? 0 : amount;
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state,
            BlockPos pos, LivingEntity miner) {
        // Mining never wears the blade.
        return true;
    }
}

/*
 * Turns a carrots block, when the item is used on it, into the mod's enchanted carrots at full
 * age, paying with pollen charge kept on the stack through PollenCharge. A successful conversion
 * spends the charge, plays effects and removes the pouch once its charge is gone. inventoryTick
 * also deletes any pouch found with zero charge. The bar and tooltip both show the remaining
 * charge.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public final class MagicPouchItem extends Item {
    public MagicPouchItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns null for every block that is not carrots, and useOn treats null as not convertible.
     * The result is always fully grown, whatever age the carrots had.
     */
    public static BlockState enchantedState(BlockState current) {
        if (!current.is(Blocks.CARROTS)) {
            return null;
        }
        return EssenceOfLightning.ENCHANTED_CARROTS.get().defaultBlockState()
                .setValue(CropBlock.AGE, CropBlock.MAX_AGE);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        BlockState converted = enchantedState(level.getBlockState(pos));
        // PASS for other blocks lets other use handling proceed. The later refusals return FAIL.
        if (converted == null) {
            return InteractionResult.PASS;
        }
        if (PollenCharge.remaining(stack) < PollenCharge.COST) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        if (player != null && !player.mayUseItemAt(pos, context.getClickedFace(), stack)) {
            return InteractionResult.FAIL;
        }
        // The client stops here with SUCCESS for the hand animation. The server alone changes the
        // block and charge.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Charge is spent only after setBlock reports a change, so a rejected placement costs
        // nothing.
        if (!level.setBlock(pos, converted, Block.UPDATE_ALL)) return InteractionResult.FAIL;
        PollenCharge.spend(stack);
        if (player != null) stack.causeUseVibration(player, GameEvent.ITEM_INTERACT_FINISH);
        // plant growth particles and sound
        level.levelEvent(1505, pos, 15);
        // Enchant particles are sent only from a ServerLevel, which broadcasts them to nearby
        // clients.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ENCHANT,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    16, 0.3, 0.2, 0.3, 0.15);
        }
        // The pouch is consumed in the same use that spends its last charge.
        if (PollenCharge.remaining(stack) == 0) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity,
            EquipmentSlot slot) {
        // Deletes any empty pouch sitting in an inventory, including one that never went through
        // useOn.
        if (PollenCharge.remaining(stack) == 0) {
            stack.setCount(0);
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A full pouch shows no bar.
        return PollenCharge.remaining(stack) < PollenCharge.CAPACITY;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Maps the charge onto the 13-pixel bar; a half-full pouch gives round(6.5) = 7.
        return Math.round(13f * PollenCharge.remaining(stack) / PollenCharge.CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0xB680E0;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.essenceoflightning.pollen",
                PollenCharge.remaining(stack)));
    }
}

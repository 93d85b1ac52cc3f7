/*
 * A magnet charm item whose energy and on/off flag live in the stack's data through MagnetEnergy.
 * Toggling, draining and item pulling happen in MagnetController. This class switches the charm
 * off whenever it is not its player's off-hand stack, and shows energy as a bar and tooltip.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class MagnetCharmItem extends Item {
    public MagnetCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The energy data changes every active tick. Replaying the equip animation only on a slot
        // change or a different item stops the hand from bobbing on each update.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner,
            EquipmentSlot slot) {
        // Compares by instance, so a charm anywhere but the player's off-hand is switched off. The
        // write happens only while active, which avoids rewriting the data every tick.
        if (owner instanceof Player player && player.getOffhandItem() != stack && MagnetEnergy.active(stack)) {
            MagnetEnergy.setActive(stack, false);
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return MagnetEnergy.remaining(stack) < MagnetEnergy.CAPACITY;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // 13 pixels scaled by energy out of 3 600; 1 800 energy gives round(6.5) = 7.
        return Math.round(13f * MagnetEnergy.remaining(stack) / MagnetEnergy.CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x27D6DF;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        // percent rounds up, so the tooltip shows 0% only when the energy is exactly zero.
        tooltip.accept(Component.literal("Energy: " + MagnetEnergy.percent(stack) + "%"));
        tooltip.accept(Component.literal("Offhand: press Z to toggle."));
    }
}

/*
 * Item whose bar and tooltip show the flight charge stored on the stack, as read through
 * FlightEnergy.
 */
package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class FlightBootsItem extends Item {
    public FlightBootsItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden only at full charge.
        return FlightEnergy.remaining(stack) < FlightEnergy.CAPACITY;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Scales remaining charge to the 13-pixel bar with rounding, so half capacity gives 6.5,
        // which rounds to 7.
        return Math.round(13F * FlightEnergy.remaining(stack) / FlightEnergy.CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x35D9FF;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> text, TooltipFlag flag) {
        // The charge line takes the percentage as its argument; the controls line takes none.
        text.accept(Component.translatable("tooltip.essenceoflightning.flight_charge", FlightEnergy.percent(FlightEnergy.remaining(stack))));
        text.accept(Component.translatable("tooltip.essenceoflightning.flight_controls"));
    }
}

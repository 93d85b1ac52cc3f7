/*
 * Holds the charging rules for three item kinds: which items are accepted, how long charging
 * takes, whether an item still needs charge, and how to make a single fully charged copy.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.ItemStack;

public final class ElectricCharge {
	public static final int TIME = 1200;

	private ElectricCharge() {}

	public static int timeFor(ItemStack stack) {
		// Magnet charms take 2400 ticks; other items take 1200.
		return stack.getItem() instanceof MagnetCharmItem ? TIME * 2 : TIME;
	}

	public static boolean accepts(ItemStack stack) {
		return stack.getItem() instanceof FlightBootsItem
				|| stack.getItem() instanceof ExcaliburItem
				|| stack.getItem() instanceof MagnetCharmItem;
	}

	public static boolean needsCharge(ItemStack stack) {
		if (stack.getItem() instanceof MagnetCharmItem) {
			return MagnetEnergy.remaining(stack) < MagnetEnergy.CAPACITY;
		}
		if (stack.getItem() instanceof FlightBootsItem) {
			return FlightEnergy.remaining(stack) < FlightEnergy.CAPACITY;
		}
		// Excalibur's charge is measured by its durability damage, so any damage means it needs
		// charge.
		return stack.getItem() instanceof ExcaliburItem && stack.getDamageValue() > 0;
	}

	public static ItemStack chargedCopy(ItemStack stack) {
		if (!accepts(stack)) {
			return ItemStack.EMPTY;
		}
		// The copy always has count 1, even when the input is a larger stack.
		var result = stack.copyWithCount(1);
		if (result.getItem() instanceof FlightBootsItem) {
			FlightEnergy.set(result, FlightEnergy.CAPACITY);
		} else if (result.getItem() instanceof MagnetCharmItem) {
			MagnetEnergy.set(result, MagnetEnergy.CAPACITY);
			// A charged magnet charm also comes out switched off.
			MagnetEnergy.setActive(result, false);
		} else {
			// Only Excalibur reaches this branch, so charging fully repairs it.
			result.setDamageValue(0);
		}
		return result;
	}
}

// Stand-in for the game's ItemAttributeModifiers component (the host is not available here): what an item adds to its wearer's attributes in a slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /**
     * The base value plus every amount this item adds to the attribute when worn in the slot.
     */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        // Only adds amounts; the game's modifiers can also multiply.
        for (Entry entry : modifiers) if (entry.attribute().equals(attribute) && entry.slot() == slot) value += entry.amount();
        return value;
    }

    public record Entry(Holder<Attribute> attribute, double amount, EquipmentSlot slot) {
    }
}

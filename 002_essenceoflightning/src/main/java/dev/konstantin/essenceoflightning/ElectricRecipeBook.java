package dev.konstantin.essenceoflightning;

import java.util.List;

import net.minecraft.world.item.Item;

/**
 * Recipe book of the withdrawn Electric Workbench, read by the menu's auto-fill buttons. Its
 * recipes went with the feature, so the book is empty.
 */
public final class ElectricRecipeBook {
    /** One recipe: the nine grid cells row by row, null for a blank cell. */
    public record Entry(Item[] ingredients) {}

    private static final List<Entry> ENTRIES = List.of();

    private ElectricRecipeBook() {}

    /** The entry at the index, or null when there is none. */
    public static Entry get(int index) {
        // A negative index or one past the end gives null. With the list empty every index does,
        // so callers must handle null.
        return index >= 0 && index < ENTRIES.size() ? ENTRIES.get(index) : null;
    }
}

package dev.konstantin.essenceoflightning;

import net.minecraft.world.item.Item;

/**
 * A staff only carries its kind: casting (the staff key), cooldowns, hits and particles are in
 * StaffMagic, StaffNetwork and StaffVisuals, and its tooltip lines in ItemDescriptions.
 */
public final class StaffItem extends Item {
    public enum Kind { LIFE, ICE, FIRE }

    private final Kind kind;

    public StaffItem(Properties properties, Kind kind) {
        super(properties);
        // Set once at construction and never changed, so every stack of this item has the same
        // kind.
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }
}

// Stand-in for the game's Rarity (the host is not available here): only the rarities the mod names.
package net.minecraft.world.item;

/**
 * No COMMON here, unlike the game's Rarity.
 */
public enum Rarity {
    UNCOMMON,
    RARE,
    EPIC
}

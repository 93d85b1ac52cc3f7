// Stand-in for the game's TooltipFlag (the host is not available here).
package net.minecraft.world.item;

/**
 * Empty here; the game's TooltipFlag tells whether advanced tooltips are on.
 */
public interface TooltipFlag {
}

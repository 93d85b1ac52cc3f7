// Stand-in for the game's TooltipDisplay (the host is not available here).
package net.minecraft.world.item.component;

/**
 * Empty here; the game's can hide the tooltip or some components.
 */
public final class TooltipDisplay {
}

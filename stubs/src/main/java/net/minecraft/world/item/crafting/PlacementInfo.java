// Stand-in for the game's PlacementInfo (the host is not available here): only a type that recipes pass on.
package net.minecraft.world.item.crafting;

public final class PlacementInfo {
}

// Stand-in for the game's FeatureFlagSet (the host is not available here): only what the mod uses.
package net.minecraft.world.flag;

public class FeatureFlagSet {
}

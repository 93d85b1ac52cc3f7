// Stand-in for the game's InsideBlockEffectApplier (the host is not available here): collects the effects of the blocks an entity is inside.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}

// Stand-in for the game's DamageType (the host is not available here): a kind of damage, known by its key.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

/**
 * Holds only its key, not the game's message id, scaling or exhaustion.
 */
public record DamageType(ResourceKey<DamageType> id) {
}

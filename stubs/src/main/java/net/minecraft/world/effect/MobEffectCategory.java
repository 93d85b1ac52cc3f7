// Stand-in for the game's MobEffectCategory (the host is not available here): only what the mod uses.
package net.minecraft.world.effect;

/**
 * No NEUTRAL category here, unlike the game.
 */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL
}

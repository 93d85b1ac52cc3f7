/*
 * Lets a player give its lava attack strength; LavaBladeItem reads it.
 */
package dev.konstantin.essenceoflightning;

public interface LavaAttackContext {
    float magictools$lavaAttackStrength();
}

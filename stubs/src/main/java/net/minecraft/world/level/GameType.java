// Stand-in for the game's GameType (the host is not available here): only what the mod uses.
package net.minecraft.world.level;

/**
 * Adventure and spectator modes are absent here, unlike the game.
 */
public enum GameType {
    SURVIVAL,
    CREATIVE
}

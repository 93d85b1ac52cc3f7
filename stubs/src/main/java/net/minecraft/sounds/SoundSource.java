// Stand-in for the game's SoundSource (the host is not available here): only the categories the mod names.
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    BLOCKS,
    HOSTILE,
    PLAYERS,
    AMBIENT
}

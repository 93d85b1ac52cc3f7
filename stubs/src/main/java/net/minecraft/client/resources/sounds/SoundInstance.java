// Stand-in for the game client's SoundInstance (the host is not available here): only what the mod uses.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    SoundSource getSource();
}

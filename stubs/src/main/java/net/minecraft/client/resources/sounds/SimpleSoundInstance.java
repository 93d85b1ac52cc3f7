// Stand-in for the game client's SimpleSoundInstance (the host is not available here): a sound to play at a place.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public record SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
        double x, double y, double z) implements SoundInstance {
    @Override
    public SoundSource getSource() {
        return source;
    }
}

// Stand-in for the game client's SoundManager (the host is not available here): sound is not rebuilt, only the play event fires.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.event.sound.PlaySoundEvent;

public class SoundManager {
    /**
     * Tells the listeners of the play event about the sound; nothing is heard.
     */
    public void play(SoundInstance sound) {
        PlaySoundEvent.BUS.post(new PlaySoundEvent(sound));
    }

    /**
     * Stops nothing here, unlike the game, which stops the sound.
     */
    public void stop(Identifier sound, SoundSource source) {
    }
}

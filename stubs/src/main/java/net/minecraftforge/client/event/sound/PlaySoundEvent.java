// Stand-in for the loader's play-sound event (the host is not available here): the sound about to play, which a listener may replace or clear.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class PlaySoundEvent {
    public static final EventBus<PlaySoundEvent> BUS = EventBus.create(PlaySoundEvent.class);
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    /**
     * Null keeps the sound from playing.
     */
    public void setSound(SoundInstance sound) {
        this.sound = sound;
    }
}

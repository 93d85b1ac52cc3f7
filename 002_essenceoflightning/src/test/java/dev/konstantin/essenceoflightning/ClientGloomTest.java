/*
 * Checks the client effects of the gloom dimension: muted music, ambient sounds that give way to
 * hostile ones at night, tighter atmospheric fog at night, and white water. NIGHT and DAY are
 * found by scanning GloomNight.strength, and join() ticks the client until the new level's clock
 * reaches that time. Sounds and fog are judged by posting their Forge events and reading back what
 * the handlers left.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.LongPredicate;
import java.util.stream.LongStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.client.GloomWaterStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;

class ClientGloomTest {
    @BeforeAll
    static void start() { assertNotNull(Host.LAUNCHER); }

    /**
     * time() scans 0, 100, 200 and so on, and returns the first tick where the night strength is
     * exactly 1 for NIGHT or 0 for DAY.
     */
    private static final long NIGHT = time(t -> GloomNight.strength(t) == 1.0F);
    private static final long DAY = time(t -> GloomNight.strength(t) == 0.0F);
    private final Minecraft client = Minecraft.getInstance();

    private static long time(LongPredicate wanted) {
        return LongStream.iterate(0L, t -> t + 100L).filter(wanted).findFirst().orElseThrow();
    }

    /** A level of the dimension whose clock the client's ticks run to the time, then the player in it. */
    private LocalPlayer join(ResourceKey<Level> dimension, long time) {
        // The player is cleared before ticking, so handlers see the new level with no player until
        // its clock has reached the time.
        client.player = null;
        client.level = new ClientLevel(dimension);
        for (long tick = 0; tick < time; tick++) client.tick();
        client.player = new LocalPlayer(client.level);
        return client.player;
    }

    @AfterEach
    void leave() {
        client.gui.setScreen(null);
        client.player = null;
        client.level = null;
        // One tick with no level or player lets the client's handlers see that the player has
        // left.
        client.tick();
    }

    private static boolean heard(SoundSource source) {
        PlaySoundEvent event = new PlaySoundEvent(new SimpleSoundInstance(EssenceOfLightning.GLOOM_DROP.get(), source, 1.0F, 1.0F, RandomSource.create(), 0, 0, 0));
        PlaySoundEvent.BUS.post(event);
        // A handler that blocks the sound leaves null in the event, so a null sound means it was
        // muted.
        return event.getSound() != null;
    }

    @Test
    void gloomMutesMusicAndAtNightAmbientSounds() {
        join(Level.OVERWORLD, NIGHT);
        // In the overworld music still plays at night, so the muting is specific to the gloom
        // dimension.
        assertTrue(heard(SoundSource.MUSIC));
        join(GloomPortals.GLOOM, DAY);
        // The first tick in the level starts the ambience cycle in its active phase.
        client.tick();
        // By day in the gloom, music is muted but ambient sounds play.
        assertFalse(heard(SoundSource.MUSIC));
        assertTrue(heard(SoundSource.AMBIENT));
        join(GloomPortals.GLOOM, NIGHT);
        // At gloom night, ambient sounds are muted while hostile ones still play.
        assertFalse(heard(SoundSource.AMBIENT));
        assertTrue(heard(SoundSource.HOSTILE));
    }

    @Test
    void gloomNightSqueezesTheAtmosphericFog() {
        join(GloomPortals.GLOOM, NIGHT);
        FogData fog = fog(FogType.ATMOSPHERIC);
        // At night the far fog edge shrinks from 192 to 61.44, which is 0.32 of it, and the near
        // edge moves from 10 to 0.
        assertEquals(61.44F, fog.environmentalEnd, 0.001F);
        assertEquals(0.0F, fog.environmentalStart);
        join(GloomPortals.GLOOM, DAY);
        // By day the far edge is left at the 192 it was given.
        assertEquals(192.0F, fog(FogType.ATMOSPHERIC).environmentalEnd);
    }

    private static FogData fog(FogType type) {
        FogData data = new FogData();
        // Starting values are set so that any change a fog handler makes shows up in the result.
        data.environmentalStart = 10.0F;
        data.environmentalEnd = 192.0F;
        ViewportEvent.RenderFog.BUS.post(new ViewportEvent.RenderFog(type, data));
        return data;
    }

    @Test
    void onlyGloomWaterIsWhite() {
        // White only for water, and only in the gloom dimension.
        assertTrue(GloomWaterStyle.white(GloomPortals.GLOOM, Fluids.WATER.defaultFluidState()));
        assertFalse(GloomWaterStyle.white(GloomPortals.GLOOM, Fluids.LAVA.defaultFluidState()));
        assertFalse(GloomWaterStyle.white(Level.OVERWORLD, Fluids.WATER.defaultFluidState()));
    }
}

// Stand-in for the game's AmbientLeavesBlockSoundPlayer (the host is not available here): the ambient sound leaves make; sound is not played here.
package net.minecraft.world.level.block.sounds;

public final class AmbientLeavesBlockSoundPlayer {
    private AmbientLeavesBlockSoundPlayer() {
    }

    public static AmbientLeavesBlockSoundPlayer noAmbientSound() {
        return new AmbientLeavesBlockSoundPlayer();
    }
}

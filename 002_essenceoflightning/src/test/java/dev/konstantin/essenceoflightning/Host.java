package dev.konstantin.essenceoflightning;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The mod loaded once through the stand-in launcher, as the loader loads it, and fresh levels to
 * play in.
 */
final class Host {
    static final StandInLauncher LAUNCHER = start();

    private Host() {
    }

    private static StandInLauncher start() {
        try {
            return StandInLauncher.start(Dist.CLIENT);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    static GameTestHelper level() {
        return new GameTestHelper(new ServerLevel(new MinecraftServer()));
    }

    static void tick(GameTestHelper helper, int ticks) {
        for (int i = 0; i < ticks; i++) helper.getLevel().tick();
    }
}

package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLauncher;

/**
 * The mod loaded once through the stand-in launcher, as the loader loads it, and fresh levels to
 * play in.
 */
final class Host {
    /**
     * Started once when the class loads, so every test that uses Host shares this launcher and its
     * registries.
     */
    static final StandInLauncher LAUNCHER = start();

    private Host() {
    }

    private static StandInLauncher start() {
        try {
            return StandInLauncher.start(Dist.CLIENT);
        } catch (Exception exception) {
            // Wrapped unchecked so a failed start fails the class's initialisation.
            throw new IllegalStateException(exception);
        }
    }

    static GameTestHelper level() {
        // Every call makes a new server and level, so tests do not share blocks or entities.
        return new GameTestHelper(new ServerLevel(new MinecraftServer()));
    }

    static void tick(GameTestHelper helper, int ticks) {
        for (int i = 0; i < ticks; i++) helper.getLevel().tick();
    }

    /** The player uses the block at the position, aiming at its top, with no item acting on it. */
    static InteractionResult use(GameTestHelper helper, Player player, BlockPos pos) {
        // The hit lands at the block's centre, facing up.
        return helper.getLevel().getBlockState(pos).useWithoutItem(helper.getLevel(), player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos));
    }
}

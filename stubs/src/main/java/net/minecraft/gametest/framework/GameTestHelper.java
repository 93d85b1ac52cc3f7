// Stand-in for the game-test framework's helper (the host is not available here): works on a level whose test origin is 0, 0, 0.
package net.minecraft.gametest.framework;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;

public class GameTestHelper {
    private final ServerLevel level;
    private final long startTime;

    public GameTestHelper(ServerLevel level) {
        this.level = level;
        this.startTime = level.getGameTime();
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Returns the position unchanged, unlike the game, which adds the test's origin to it.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return relative;
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, 3);
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        return type.cast(level.getBlockEntity(absolutePos(pos)));
    }

    /**
     * A player added to the level who plays in creative for that game type, else in survival.
     */
    public Player makeMockPlayer(GameType gameType) {
        Player player = new Player(level) {
            @Override
            public boolean isCreative() {
                return gameType == GameType.CREATIVE;
            }
        };
        level.addFreshEntity(player);
        return player;
    }

    /**
     * Adds a new entity standing in the middle of the block.
     */
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        E entity = type.create(level, EntitySpawnReason.TRIGGERED);
        BlockPos absolute = absolutePos(pos);
        entity.setPos(absolute.getX() + 0.5, absolute.getY(), absolute.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Runs the task after the level tick at which the test has run for the given ticks.
     */
    public void runAtTickTime(long tick, Runnable task) {
        TickEvent.LevelTickEvent.Post.BUS.addListener(event -> {
            if (event.level() == level && level.getGameTime() - startTime == tick) task.run();
        });
    }

    public <N> void assertValueEqual(N actual, N expected, String message) {
        if (!Objects.equals(actual, expected)) throw new IllegalStateException(message + ": expected " + expected + ", got " + actual);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new IllegalStateException(message);
    }

    /**
     * Marks the test as passed; there is no test runner here to report to.
     */
    public void succeed() {
    }
}

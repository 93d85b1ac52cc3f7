// Stand-in for the game's LevelTicks (the host is not available here): the ticks scheduled in a level, by position.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class LevelTicks<T> {
    private final Map<BlockPos, Map<T, Long>> scheduled = new HashMap<>();

    /**
     * Schedules a tick of the type at the position for the given game time; one already waiting stays.
     */
    public void schedule(BlockPos pos, T type, long time) {
        scheduled.computeIfAbsent(pos, key -> new HashMap<>()).putIfAbsent(type, time);
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        return scheduled.getOrDefault(pos, Map.of()).containsKey(type);
    }

    /**
     * Takes out the ticks that are due at the given game time, with their positions.
     */
    public List<Map.Entry<BlockPos, T>> takeDue(long time) {
        List<Map.Entry<BlockPos, T>> due = new ArrayList<>();
        scheduled.forEach((pos, ticks) -> ticks.entrySet().removeIf(tick -> tick.getValue() <= time && due.add(Map.entry(pos, tick.getKey()))));
        return due;
    }
}

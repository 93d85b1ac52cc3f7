// Stand-in for the game's GoalSelector (the host is not available here): runs a mob's goals by priority, each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(Entry::priority));
    }

    /**
     * Stops the running goals that can no longer go on, starts the ones that can and whose
     * controls no running goal of the same or a lower priority number holds, and ticks the
     * running ones.
     */
    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.canContinueToUse()) {
                entry.running = false;
                entry.goal.stop();
            }
        }
        for (Entry entry : entries) {
            if (entry.running || !free(entry) || !entry.goal.canUse()) continue;
            for (Entry other : entries) {
                if (other != entry && other.running && other.priority > entry.priority && shares(entry, other)) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            entry.running = true;
            entry.goal.start();
        }
        // Every running goal ticks each call; the game ticks one without requiresUpdateEveryTick
        // only every other tick.
        for (Entry entry : entries) if (entry.running) entry.goal.tick();
    }

    private boolean free(Entry entry) {
        for (Entry other : entries)
            if (other != entry && other.running && other.priority <= entry.priority && shares(entry, other)) return false;
        return true;
    }

    private static boolean shares(Entry first, Entry second) {
        for (Goal.Flag flag : first.goal.getFlags()) if (second.goal.getFlags().contains(flag)) return true;
        return false;
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        private int priority() {
            return priority;
        }
    }
}

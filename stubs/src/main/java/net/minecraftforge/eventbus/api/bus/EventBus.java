// Stand-in for the loader's event bus (the host is not available here): listeners are called in the order they were added.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class EventBus<T> {
    private static final List<EventBus<?>> ALL = new ArrayList<>();
    private final Class<T> type;
    protected final List<Predicate<T>> listeners = new ArrayList<>();

    protected EventBus(Class<T> type) {
        this.type = type;
        ALL.add(this);
    }

    public static <T> EventBus<T> create(Class<T> type) {
        return new EventBus<>(type);
    }

    /**
     * Every bus made so far, so that the launcher can show what the mod listens to.
     */
    public static List<EventBus<?>> all() {
        return ALL;
    }

    public Class<T> type() {
        return type;
    }

    public int listenerCount() {
        return listeners.size();
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            listener.accept(event);
            return false;
        });
    }

    /**
     * Returns true when a listener cancelled the event; the listeners after it are not called.
     */
    public boolean post(T event) {
        for (Predicate<T> listener : List.copyOf(listeners)) if (listener.test(event)) return true;
        return false;
    }
}

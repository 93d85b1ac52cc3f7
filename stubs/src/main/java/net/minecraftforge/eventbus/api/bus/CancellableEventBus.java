// Stand-in for the loader's cancellable event bus (the host is not available here): a listener that returns true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Consumer;
import java.util.function.Predicate;

public final class CancellableEventBus<T> extends EventBus<T> {
    private CancellableEventBus(Class<T> type) {
        super(type);
    }

    public static <T> CancellableEventBus<T> create(Class<T> type) {
        return new CancellableEventBus<>(type);
    }

    /**
     * Takes a lambda whose body is a boolean expression, such as {@code event -> blocked(event)}:
     * it fits a {@code Consumer} too, and this overload, more specific, makes its result cancel the
     * event (so {@code event -> list.add(event)} cancels too).
     */
    public void addListener(Listener<T> listener) {
        listeners.add(listener);
    }

    /**
     * A listener whose result cancels the event when true.
     */
    @FunctionalInterface
    public interface Listener<T> extends Predicate<T>, Consumer<T> {
        @Override
        default void accept(T event) {
            test(event);
        }
    }
}

// Stand-in for the loader's cancellable event bus (the host is not available here): a listener that returns true cancels.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public final class CancellableEventBus<T> extends EventBus<T> {
    private CancellableEventBus(Class<T> type) {
        super(type);
    }

    public static <T> CancellableEventBus<T> create(Class<T> type) {
        return new CancellableEventBus<>(type);
    }

    public void addListener(Predicate<T> listener) {
        listeners.add(listener);
    }
}

package app.cache;

import android.content.Context;

import java.util.concurrent.Executor;

import delegate.DelegateProvider;

/**
 * Builds a new CacheStore on every get(). Each dependency is pulled from its provider at that
 * moment, not when the factory is constructed.
 */
public final class CacheStoreFactory implements factory.Factory {

    public final inject.Provider<Context> contextProvider;

    public final inject.Provider<store.Store> storeProvider;

    public final inject.Provider<storage.TaskStore> taskStoreProvider;

    public final inject.Provider<CacheEventListener> listenerProvider;

    public final inject.Provider<Executor> executorProvider;

    public final inject.Provider<sync.CallbackRegistry> callbacksProvider;

    public final inject.Provider<clock.Clock> clockProvider;

    public final inject.Provider<clock.Clock> monotonicClockProvider;

    public final inject.Provider<storage.EventStore> eventStoreProvider;

    public CacheStoreFactory(inject.Provider contextProvider, inject.Provider storeProvider, inject.Provider taskStoreProvider, DelegateProvider listenerProvider, inject.Provider executorProvider, inject.Provider callbacksProvider, inject.Provider eventStoreProvider) {
        // The two clocks are fixed to the holder singletons rather than passed in. That is why the
        // constructor takes seven parameters for nine fields.
        clock.SystemClock systemClock = clock.SystemClock.Holder.INSTANCE;
        clock.MonotonicClock monotonicClock = clock.MonotonicClock.Holder.INSTANCE;
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.taskStoreProvider = taskStoreProvider;
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.callbacksProvider = callbacksProvider;
        this.clockProvider = systemClock;
        this.monotonicClockProvider = monotonicClock;
        this.eventStoreProvider = eventStoreProvider;
    }

    @Override
    public final Object get() {
        // Arguments are positional and follow the CacheStore constructor, with the system clock
        // before the monotonic clock.
        return new CacheStore(this.contextProvider.get(), this.storeProvider.get(), this.taskStoreProvider.get(), this.listenerProvider.get(), this.executorProvider.get(), this.callbacksProvider.get(), this.clockProvider.get(), this.monotonicClockProvider.get(), this.eventStoreProvider.get());
    }
}

/*
 * Supplies Uploader instances for injection. Seven dependencies come from providers handed to the
 * constructor. The two clocks come from time-module factories that the constructor creates itself.
 * get() resolves all nine providers and passes the results by position to the Uploader
 * constructor, so the fields act only as stored providers and hold no other state.
 */
package app.cache;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.DelegateFactory;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

/**
 * Builds a new Uploader on every get(). Each dependency is pulled from its provider at that
 * moment, not when the factory is constructed.
 */
public final class CacheStoreFactory implements Factory {

    public final Provider<Context> contextProvider;

    public final Provider<BackendRegistry> storeProvider;

    public final Provider<EventStore> taskStoreProvider;

    public final Provider<WorkScheduler> listenerProvider;

    public final Provider<Executor> executorProvider;

    public final Provider<SynchronizationGuard> callbacksProvider;

    public final Provider<Clock> clockProvider;

    public final Provider<Clock> monotonicClockProvider;

    public final Provider<ClientHealthMetricsStore> eventStoreProvider;

    /**
     * Callers pass seven providers, and the clocks are not parameters. The listener slot is typed
     * as a DelegateFactory, which forwards to a provider set on it later, so get() must not run
     * before that delegate is set.
     */
    public CacheStoreFactory(Provider contextProvider, Provider storeProvider, Provider taskStoreProvider, DelegateFactory listenerProvider, Provider executorProvider, Provider callbacksProvider, Provider eventStoreProvider) {
        TimeModule_EventClockFactory systemClock = TimeModule_EventClockFactory.create();
        TimeModule_UptimeClockFactory monotonicClock = TimeModule_UptimeClockFactory.create();
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.taskStoreProvider = taskStoreProvider;
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.callbacksProvider = callbacksProvider;
        // The event clock goes into clockProvider and the uptime clock into
        // monotonicClockProvider. Both are Provider<Clock>, so swapping these two lines would
        // compile but hand Uploader the clocks in the wrong positions.
        this.clockProvider = systemClock;
        this.monotonicClockProvider = monotonicClock;
        this.eventStoreProvider = eventStoreProvider;
    }

    @Override
    public final Object get() {
        // Arguments are positional and follow the Uploader constructor, with the system clock
        // before the monotonic clock.
        return new Uploader(this.contextProvider.get(), this.storeProvider.get(), this.taskStoreProvider.get(), this.listenerProvider.get(), this.executorProvider.get(), this.callbacksProvider.get(), this.clockProvider.get(), this.monotonicClockProvider.get(), this.eventStoreProvider.get());
    }
}

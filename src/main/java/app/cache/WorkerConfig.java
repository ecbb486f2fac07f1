/*
 * Immutable holder for the executor, event store, listener and synchronization guard.
 * CallbackAdapter.onEvent reads store and listener, and TaskRunner registers through callbacks.
 */
package app.cache;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class WorkerConfig {

    public final Executor executor;

    public final EventStore store;

    public final CacheEventListener listener;

    public final SynchronizationGuard callbacks;

    public WorkerConfig(Executor executor, EventStore store, CacheEventListener listener, SynchronizationGuard callbacks) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.callbacks = callbacks;
    }
}

package app.cache;

import java.util.concurrent.Executor;

import storage.TaskStore;
import sync.CallbackRegistry;

/**
 * Holds the four dependencies a worker needs. All fields are final and are set once.
 */
public final class WorkerConfig {

    public final Executor executor;

    public final TaskStore store;

    public final CacheEventListener listener;

    public final CallbackRegistry callbacks;

    public WorkerConfig(Executor executor, TaskStore store, CacheEventListener listener, CallbackRegistry callbacks) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.callbacks = callbacks;
    }
}

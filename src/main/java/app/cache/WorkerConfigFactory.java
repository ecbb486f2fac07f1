package app.cache;

import java.util.concurrent.Executor;

import delegate.DelegateProvider;

/**
 * Creates a new WorkerConfig on each get(), pulling every dependency at call time. The listener is
 * supplied through a DelegateProvider.
 */
public final class WorkerConfigFactory implements factory.Factory {

    public final inject.Provider<Executor> executorProvider;

    public final inject.Provider<storage.TaskStore> storeProvider;

    public final inject.Provider<CacheEventListener> listenerProvider;

    public final inject.Provider<sync.CallbackRegistry> callbacksProvider;

    public WorkerConfigFactory(inject.Provider executorProvider, inject.Provider storeProvider, DelegateProvider listenerProvider, inject.Provider callbacksProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.listenerProvider = listenerProvider;
        this.callbacksProvider = callbacksProvider;
    }

    @Override
    public final Object get() {
        // Arguments are positional and follow the WorkerConfig constructor.
        return new WorkerConfig(this.executorProvider.get(), this.storeProvider.get(), this.listenerProvider.get(), this.callbacksProvider.get());
    }
}

/*
 * Adapts four providers into a Factory for WorkerConfig, passing their results in the
 * constructor's parameter order: executor, store, listener, callbacks.
 */
package app.cache;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.DelegateFactory;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Creates a new WorkerConfig on each get(), pulling every dependency at call time. The listener is
 * supplied through a DelegateFactory.
 */
public final class WorkerConfigFactory implements Factory {

    public final Provider<Executor> executorProvider;

    public final Provider<EventStore> storeProvider;

    public final Provider<CacheEventListener> listenerProvider;

    public final Provider<SynchronizationGuard> callbacksProvider;

    /**
     * The listener provider arrives as a DelegateFactory, which forwards to a provider assigned to
     * it later, so calling get() before that assignment fails inside the delegate.
     */
    public WorkerConfigFactory(Provider executorProvider, Provider storeProvider, DelegateFactory listenerProvider, Provider callbacksProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.listenerProvider = listenerProvider;
        this.callbacksProvider = callbacksProvider;
    }

    @Override
    public final Object get() {
        // Each call resolves every provider afresh, so whether two configs share a dependency
        // depends on how those providers are scoped.
        return new WorkerConfig(this.executorProvider.get(), this.storeProvider.get(), this.listenerProvider.get(), this.callbacksProvider.get());
    }
}

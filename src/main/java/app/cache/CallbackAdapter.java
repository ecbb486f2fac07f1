/*
 * Adapts one owner object to several unrelated callback interfaces. Each callback casts owner to
 * the type it needs, so an instance may only receive the callbacks that match the owner it was
 * built with; any other call fails with ClassCastException. The methods share nothing except
 * owner.
 */
package app.cache;

import android.database.Cursor;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;

import crash.CrashReporterHolder;
import crash.NativeComponent;
import deferred.Deferred;
import dropped.DroppedEvent;
import events.Encoding;
import events.Payload;
import events.TransportProvider;
import mapmodel.MarkerRef;
import messages.Message2;
import storage.EventCleaner;
import style.Palette;
import tasks.CancelEvent;
import transport.Callback;
import transport.Event;
import transport.TransportImpl;

public final class CallbackAdapter implements sync.CallbackRegistry.Listener, flow.Tasks.Completion, EventCleaner.Callback, deferred.DeferredProvider.Listener, Message2.Listener, tasks.Cancellable, map.MapReady.Listener {

    public final Object owner;

    /**
     * Reports every remaining cursor row as dropped with reason MESSAGE_TOO_OLD, reading column 0
     * as the int and column 1 as the string. An empty cursor reports nothing, and the result is
     * always null.
     */
    @Override
    public Object apply(Object input) {
        EventCleaner eventCleaner = (EventCleaner) this.owner;
        Cursor cursor = (Cursor) input;
        // getClass() is called only so that a null owner throws NullPointerException here.
        eventCleaner.getClass();
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);
            eventCleaner.report(i, DroppedEvent.Code.MESSAGE_TOO_OLD, string);
        }
        return null;
    }

    public CallbackAdapter(Object object) {
        this.owner = object;
    }

    public void send(byte[] bytes) {
        ((TransportImpl) ((TransportProvider) this.owner)).send(new Payload<byte[]>(bytes, Encoding.DEFAULT), new Callback(0));
    }

    /**
     * Every stored event is handed to the listener with the int argument 1.
     */
    @Override
    public Object onEvent() {
        WorkerConfig workerConfig = (WorkerConfig) this.owner;
        Iterator it = workerConfig.store.getAll().iterator();
        while (it.hasNext()) {
            workerConfig.listener.onEvent((Event) it.next(), 1);
        }
        return null;
    }

    @Override
    public void onMarkerEvent(MarkerRef markerRef) {
        Palette palette = (Palette) this.owner;
        int[] indices = Palette.indices;
        palette.getClass();
    }

    @Override
    public void onAvailable(Deferred deferred) {
        CrashReporterHolder crashReporterHolder = (CrashReporterHolder) this.owner;
        crashReporterHolder.getClass();
        // Priority 3 is Log.DEBUG, so the message is written only when debug logging is enabled
        // for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        NativeComponent webNativeComponent = (NativeComponent) deferred.get();
        crashReporterHolder.nativeComponent.set(webNativeComponent);
    }

    /**
     * Passing false lets a task that is already running finish instead of being interrupted.
     */
    @Override
    public void onCancel(CancelEvent cancelEvent) {
        ((ScheduledFuture) this.owner).cancel(false);
    }
}

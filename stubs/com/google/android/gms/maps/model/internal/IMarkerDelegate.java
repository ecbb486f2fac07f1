/*
 * Stand-in for the Maps SDK's IMarkerDelegate: the binder handle of a marker, as the map's listener
 * stubs in app.maps.internal receive it.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;

/**
 * A binder handle for a marker that, unlike the SDK's, declares no calls; asInterface prefers a
 * local object over a proxy.
 */
public interface IMarkerDelegate extends IInterface {

    abstract class Stub extends BaseStub implements IMarkerDelegate {
        private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IMarkerDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMarkerDelegate ? (IMarkerDelegate) local : new Proxy(binder);
        }

        private static final class Proxy extends BaseProxy implements IMarkerDelegate {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}

package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnMapReadyCallback;

public abstract class MapReadyCallbackStub extends BaseStub implements IOnMapReadyCallback {

    public MapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    public abstract void onMapReady(MapDelegate delegate) throws RemoteException;

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        IBinder iBinder = parcel.readStrongBinder();
        MapDelegate delegate;
        // A null binder hands on a null delegate.
        if (iBinder == null) {
            delegate = null;
        } else {
            // If the delegate lives in this process, it is used directly and calls skip IPC.
            // Otherwise a MapDelegateProxy marshals each call over the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof MapDelegate) {
                delegate = (MapDelegate) queryLocalInterface;
            } else {
                delegate = new MapDelegateProxy(iBinder);
            }
        }
        Codecs.enforceNoDataAvail(parcel);
        onMapReady(delegate);
        parcel2.writeNoException();
        return true;
    }
}

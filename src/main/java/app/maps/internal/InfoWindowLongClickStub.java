/*
 * Receives info-window long-click transactions. Code 1 unwraps the marker binder and calls the
 * subclass's onInfoWindowLongClick, and other codes return false without reading the parcel.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public abstract class InfoWindowLongClickStub extends BaseStub implements IOnInfoWindowLongClickListener {

    public InfoWindowLongClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        IMarkerDelegate marker = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
        // A request with bytes left after the marker is rejected here, before the handler runs, so
        // a malformed parcel never reaches it.
        Codecs.enforceNoDataAvail(parcel);
        onInfoWindowLongClick(marker);
        parcel2.writeNoException();
        return true;
    }
}

/*
 * Server-side binder stub for info-window clicks. Transaction code 1 carries a marker binder,
 * which is unwrapped and handed to the subclass's onInfoWindowClick; any other code returns false
 * without reading the parcel.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnInfoWindowClickListener;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public abstract class InfoWindowClickStub extends BaseStub implements IOnInfoWindowClickListener {

    public InfoWindowClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        IMarkerDelegate marker = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
        Codecs.enforceNoDataAvail(parcel);
        onInfoWindowClick(marker);
        // The reply holds only the no-exception header, since the handler returns nothing.
        parcel2.writeNoException();
        return true;
    }
}

/*
 * Receives marker clicks. Code 1 unwraps the marker binder, asks the subclass's onMarkerClick for
 * a boolean and returns it to the caller; other codes return false.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnMarkerClickListener;
import com.google.android.gms.maps.model.internal.IMarkerDelegate;

public abstract class MarkerClickStub extends BaseStub implements IOnMarkerClickListener {

    public MarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        IMarkerDelegate marker = IMarkerDelegate.Stub.asInterface(parcel.readStrongBinder());
        Codecs.enforceNoDataAvail(parcel);
        boolean markerClick = onMarkerClick(marker);
        parcel2.writeNoException();
        // The boolean goes back as an int, 1 or 0, after the no-exception header, in the order in
        // which the caller reads them.
        parcel2.writeInt(markerClick ? 1 : 0);
        return true;
    }
}

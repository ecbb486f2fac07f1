/*
 * Receives map clicks. Code 1 carries a parcelled LatLng, which is rebuilt with LatLng.CREATOR and
 * passed to the subclass's onMapClick; other codes return false.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.gms.maps.internal.IOnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

public abstract class MapClickStub extends BaseStub implements IOnMapClickListener {

    public MapClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        LatLng latLng = Codecs.createParcelable(parcel, LatLng.CREATOR);
        Codecs.enforceNoDataAvail(parcel);
        onMapClick(latLng);
        // The reply carries only the no-exception header, written after the handler returns.
        parcel2.writeNoException();
        return true;
    }
}

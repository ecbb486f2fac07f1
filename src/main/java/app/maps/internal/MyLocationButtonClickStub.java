/*
 * Receives my-location button clicks. Code 1 calls the subclass's onMyLocationButtonClick and
 * returns its boolean, and other codes return false.
 */
package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener;

public abstract class MyLocationButtonClickStub extends BaseStub implements IOnMyLocationButtonClickListener {

    public MyLocationButtonClickStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2) throws RemoteException {
        if (code != 1) {
            return false;
        }
        // Code 1 carries no arguments, so the request parcel is never read or checked here.
        boolean handled = onMyLocationButtonClick();
        parcel2.writeNoException();
        // The click result goes back as an int, 1 for true and 0 for false.
        parcel2.writeInt(handled ? 1 : 0);
        return true;
    }
}

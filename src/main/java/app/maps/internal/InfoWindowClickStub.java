package app.maps.internal;

import android.os.Parcel;

import binder.BinderUtils;
import binder.MarkerHandle;
import binder.ParcelUtils;
import binder.StubBase;
import map.OnInfoWindowClickListener;
import mapmodel.MarkerRef;

public abstract class InfoWindowClickStub extends StubBase {

    public InfoWindowClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        // Only transaction code 1 is handled. Returning false tells Binder the code is
        // unrecognised.
        if (code != 1) {
            return false;
        }
        MarkerHandle marker = BinderUtils.asInterface(parcel.readStrongBinder());
        ParcelUtils.checkHeader(parcel);
        MarkerRef Marker = new MarkerRef(marker);
        ((OnInfoWindowClickListener) this).owner.onInfoWindowClick(Marker);
        // Reports success to the caller; no result value follows.
        parcel2.writeNoException();
        return true;
    }
}

package app.maps.internal;

import android.os.Parcel;

import binder.BinderUtils;
import binder.MarkerHandle;
import binder.ParcelUtils;
import binder.StubBase;
import map.OnMarkerClickListener;
import mapmodel.MarkerRef;

public abstract class MarkerClickStub extends StubBase {

    public MarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        if (code != 1) {
            return false;
        }
        MarkerHandle marker = BinderUtils.asInterface(parcel.readStrongBinder());
        ParcelUtils.checkHeader(parcel);
        MarkerRef Marker = new MarkerRef(marker);
        // The listener's boolean becomes the click result returned to the caller.
        boolean markerClick = ((OnMarkerClickListener) this).owner.onMarkerClick(Marker);
        parcel2.writeNoException();
        // A boolean crosses Binder as an int, 1 for true and 0 for false. It is written after the
        // status so the caller reads the status first.
        parcel2.writeInt(markerClick ? 1 : 0);
        return true;
    }
}

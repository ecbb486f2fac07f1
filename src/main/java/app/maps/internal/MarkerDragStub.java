package app.maps.internal;

import android.os.Parcel;

import binder.BinderUtils;
import binder.MarkerHandle;
import binder.ParcelUtils;
import binder.StubBase;
import map.OnMarkerDragListener;
import mapmodel.MarkerRef;
import overlay.MarkerManager;

public abstract class MarkerDragStub extends StubBase {

    public MarkerDragStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        MarkerManager.Marker marker;
        // Codes 1, 2 and 3 are handled identically; any other code returns false.
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                MarkerHandle handle = BinderUtils.asInterface(parcel.readStrongBinder());
                ParcelUtils.checkHeader(parcel);
                // The lookup key is a new MarkerRef around the handle, so it can only match if
                // MarkerRef compares by handle. A missing entry yields null.
                marker = (MarkerManager.Marker) ((MarkerManager) ((OnMarkerDragListener) this).owner).markers.get(new MarkerRef(handle));
            } else {
                MarkerHandle handle = BinderUtils.asInterface(parcel.readStrongBinder());
                ParcelUtils.checkHeader(parcel);
                marker = (MarkerManager.Marker) ((MarkerManager) ((OnMarkerDragListener) this).owner).markers.get(new MarkerRef(handle));
            }
        } else {
            MarkerHandle handle = BinderUtils.asInterface(parcel.readStrongBinder());
            ParcelUtils.checkHeader(parcel);
            marker = (MarkerManager.Marker) ((MarkerManager) ((OnMarkerDragListener) this).owner).markers.get(new MarkerRef(handle));
        }
        parcel2.writeNoException();
        return true;
    }
}

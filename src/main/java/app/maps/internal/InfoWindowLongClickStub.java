package app.maps.internal;

import android.os.Parcel;

import binder.BinderUtils;
import binder.MarkerHandle;
import binder.ParcelUtils;
import binder.StubBase;
import map.OnInfoWindowLongClickListener;
import mapmodel.MarkerRef;

public abstract class InfoWindowLongClickStub extends StubBase {

    public InfoWindowLongClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        // Any code other than 1 returns false, so Binder treats it as unrecognised.
        if (code != 1) {
            return false;
        }
        MarkerHandle marker = BinderUtils.asInterface(parcel.readStrongBinder());
        ParcelUtils.checkHeader(parcel);
        MarkerRef Marker = new MarkerRef(marker);
        ((OnInfoWindowLongClickListener) this).owner.onInfoWindowLongClick(Marker);
        // Signals success only; the long click produces no reply value.
        parcel2.writeNoException();
        return true;
    }
}

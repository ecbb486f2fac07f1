/*
 * Receives the map-ready callback over binder. Code 1 carries a map delegate binder, which is
 * turned into a MapDelegate, wrapped in a MapReady and passed to the owner's onMapReady.
 */
package app.maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import binder.ParcelUtils;
import binder.StubBase;
import map.MapReady;
import map.OnMapReadyListener;

public abstract class MapReadyCallbackStub extends StubBase {

    public MapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        if (code != 1) {
            return false;
        }
        IBinder iBinder = parcel.readStrongBinder();
        MapDelegate delegate;
        // A null binder gives a null delegate, which is still wrapped and delivered.
        if (iBinder == null) {
            delegate = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            // A binder from this process answers queryLocalInterface with the object itself, so
            // calls skip parcelling; a remote binder is wrapped in a MapDelegateProxy.
            if (queryLocalInterface instanceof MapDelegate) {
                delegate = (MapDelegate) queryLocalInterface;
            } else {
                delegate = new MapDelegateProxy(iBinder);
            }
        }
        ParcelUtils.checkHeader(parcel);
        MapReady mapReady = new MapReady(delegate);
        ((OnMapReadyListener) this).owner.onMapReady(mapReady);
        parcel2.writeNoException();
        return true;
    }
}

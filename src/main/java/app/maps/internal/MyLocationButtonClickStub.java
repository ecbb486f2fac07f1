package app.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.bravitra.agplove53.y2014.chuncheonbus.GoogleMapView;

import binder.ParcelUtils;
import binder.StubBase;
import camera.CameraUpdateFactoryHolder;
import checks.Preconditions;
import map.MapReady;
import map.OnMyLocationButtonClickListener;
import mapmodel.RemoteCallException;
import wrapper.ObjectWrapper;

public abstract class MyLocationButtonClickStub extends StubBase {

    public MyLocationButtonClickStub() {
        super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel parcel2) {
        if (code != 1) {
            return false;
        }
        MapReady mapReady = ((GoogleMapView) ((OnMyLocationButtonClickListener) this).owner).map;
        // Without a map, the click is answered without moving the camera.
        if (mapReady != null) {
            ObjectWrapper cameraUpdate;
            try {
                CameraUpdateFactoryApi factoryApi = CameraUpdateFactoryHolder.delegate;
                // Fails with this message if the factory delegate was not set before the first
                // click.
                Preconditions.checkNotNull(factoryApi, "CameraUpdateFactory is not initialized");
                ObjectWrapper zoomUpdate = factoryApi.zoomBy(16.0f);
                Preconditions.checkNotNull(zoomUpdate);
                cameraUpdate = zoomUpdate;
            } catch (RemoteException e) {
                // Remote failures are rethrown unchecked, so they leave onTransact instead of
                // being written into the reply.
                throw new RemoteCallException(e);
            }
            try {
                mapReady.delegate.animateCamera(cameraUpdate);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
        parcel2.writeNoException();
        int flag = ParcelUtils.flag;
        // Reply false as the click result.
        parcel2.writeInt(0);
        return true;
    }
}

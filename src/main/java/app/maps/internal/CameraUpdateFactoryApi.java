/*
 * Binder interface whose calls each return a camera update wrapped as an IObjectWrapper, built
 * from a position, bounds or zoom level.
 */
package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateFactoryApi extends IInterface {

    IObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

    /**
     * Takes an explicit width and height, where newLatLngBounds takes a single padding.
     */
    IObjectWrapper newLatLngBoundsWithSize(LatLngBounds latLngBounds, int width, int height) throws RemoteException;

    IObjectWrapper newLatLngBounds(LatLngBounds latLngBounds, int padding) throws RemoteException;

    IObjectWrapper newLatLngZoom(LatLng latLng, float f) throws RemoteException;

    IObjectWrapper zoomTo(float zoom) throws RemoteException;
}

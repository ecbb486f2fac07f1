package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import wrapper.ObjectWrapper;

/**
 * Binder interface that produces camera updates. Each call returns an opaque wrapper and may throw
 * RemoteException.
 */
public interface CameraUpdateFactoryApi extends IInterface {

    ObjectWrapper newLatLng(LatLng latLng) throws RemoteException;

    ObjectWrapper newLatLngBoundsWithPadding(LatLngBounds latLngBounds, int i, int j) throws RemoteException;

    ObjectWrapper newLatLngBoundsWithSize(LatLngBounds latLngBounds, int i) throws RemoteException;

    ObjectWrapper newLatLngZoom(LatLng latLng, float f) throws RemoteException;

    ObjectWrapper zoomBy(float f) throws RemoteException;
}

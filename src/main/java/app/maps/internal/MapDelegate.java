package app.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

import binder.CircleHandle;
import binder.MarkerHandle;
import binder.PolylineHandle;
import map.OnInfoWindowClickListener;
import map.OnInfoWindowLongClickListener;
import map.OnMapClickListener;
import map.OnMapLongClickListener;
import map.OnMarkerClickListener;
import map.OnMarkerDragListener;
import map.OnMyLocationButtonClickListener;
import map.OnMyLocationChangeListener;
import mapmodel.CircleOptions;
import mapmodel.MarkerOptions;
import mapmodel.PolylineOptions;
import wrapper.ObjectWrapper;

/**
 * Binder interface to the map. Every call may fail with RemoteException; MyLocationButtonClickStub
 * rethrows such failures as RemoteCallException.
 */
public interface MapDelegate extends IInterface {

    /**
     * The add methods return binder handles to the created marker, polyline or circle.
     */
    MarkerHandle addMarker(MarkerOptions markerOptions) throws RemoteException;

    PolylineHandle addPolyline(PolylineOptions polylineOptions) throws RemoteException;

    CircleHandle addCircle(CircleOptions circleOptions) throws RemoteException;

    /**
     * Takes a wrapper produced by CameraUpdateFactoryApi, as does animateCamera.
     */
    void moveCamera(ObjectWrapper cameraUpdate) throws RemoteException;

    void animateCamera(ObjectWrapper cameraUpdate) throws RemoteException;

    void clear() throws RemoteException;

    void setMapType(int i) throws RemoteException;

    VisibilityCallback getUiSettings() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;

    ProjectionProvider getProjection() throws RemoteException;

    void setOnCameraChangeListener(OnMarkerDragListener onMarkerDragListener) throws RemoteException;

    void setOnMapClickListener(OnMapClickListener onMapClickListener) throws RemoteException;

    void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) throws RemoteException;

    void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) throws RemoteException;

    void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) throws RemoteException;

    void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener onMyLocationButtonClickListener) throws RemoteException;

    void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener) throws RemoteException;

    void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener onInfoWindowLongClickListener) throws RemoteException;

    void recycle() throws RemoteException;
}
